/*
 * Gives AllContainer what it needs to index, match and prune items by content URI.
 */
package com.telleto.vivid.container;

import android.net.Uri;

import org.jupnp.util.MimeType;

public interface MediaItem {
    long getMediaId();
    Uri getUri();
    long getSize();
    MimeType getMimeType();
}
