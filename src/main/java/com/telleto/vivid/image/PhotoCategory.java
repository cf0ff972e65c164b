/*
 * Exposes MediaStore internal and external images as a category. MediaCategory loads and
 * refreshes, while this subclass queries each table newest first, builds a PhotoItem for each row
 * and groups photos by bucket name.
 */
package com.telleto.vivid.image;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.jupnp.support.model.container.PhotoAlbum;

import com.telleto.vivid.media.ProxyHost;
import com.telleto.vivid.media.RootContainer;
import com.telleto.vivid.container.MediaCategory;

/**
 * Category container for internal and external image content
 */
public class PhotoCategory extends MediaCategory {
    public PhotoCategory(RootContainer rootContainer, String iconUrl) {
        super(rootContainer, iconUrl, PhotoAlbum.CLASS, new Uri[] {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        });
        setTitle("Photos");
    }
    
    @Override
    public Cursor queryItems(Uri uri)
    {
        // PhotoItem reads the cursor by position, so the projection and those reads must stay
        // aligned.
        return host.getContext().getContentResolver().query(uri, PhotoItem.PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
    }

    @Override
    public org.jupnp.support.model.item.Item createItem(Cursor cursor, Uri uri, ProxyHost source) {
        return new PhotoItem(cursor, uri, source);
    }

    @Override
    public String groupKey(org.jupnp.support.model.item.Item item) {
        // The album holds the BUCKET_DISPLAY_NAME that PhotoItem read, so albums follow the
        // images' buckets.
        return ((org.jupnp.support.model.item.Photo)item).getAlbum();
    }
}
