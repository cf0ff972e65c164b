package com.telleto.vivid.container;

import android.net.Uri;

import b.e.b.d;

/**
 * getMediaId is the MediaStore _ID that AllContainer uses as its lookup key.
 */
public interface MediaItem {
    long getMediaId();
    Uri getUri();
    long getSize();
    d getMimeType();
}
