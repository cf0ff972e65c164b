/*
 * Exposes device audio from the MediaStore internal and external audio tables as a category.
 * MediaCategory drives loading and refresh, while this subclass supplies the query, builds an
 * AudioItem with an album-art URI for each cursor row, and groups tracks by album name.
 */
package com.telleto.vivid.audio;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.jupnp.support.model.container.MusicAlbum;
import org.jupnp.support.model.item.MusicTrack;

import com.telleto.vivid.media.ProxyHost;
import com.telleto.vivid.media.RootContainer;
import com.telleto.vivid.container.MediaCategory;

/**
 * Category container for internal and external audio content
 */
public class AudioCategory extends MediaCategory {

    public AudioCategory(RootContainer rootContainer, String iconUrl) {
        super(rootContainer, iconUrl, MusicAlbum.CLASS, new Uri[] {
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI 
        });
        setTitle("Audio");
    }
    
    @Override
    public Cursor queryItems(Uri uri)
    {
        // Newest additions come first, and AudioItem.PROJECTION fixes the column indexes that the
        // item reads.
        return host.getContext().getContentResolver().query(uri, AudioItem.PROJECTION, null, null, MediaStore.Audio.Media.DATE_ADDED + " desc");
    }

    @Override
    public org.jupnp.support.model.item.Item createItem(Cursor cursor, Uri uri, ProxyHost source) {

        // Index 8 is ALBUM_ID in AudioItem.PROJECTION, so the projection and this read must change
        // together.
        long albumId = cursor.getLong(8);

        // The art table is chosen by whether the item URI contains "internal", so an external item
        // with album id 5 gets the external albumart URI ending in /5.
        Uri baseUri = Uri.parse(uri.toString().contains("internal") ? "content://media/internal/audio/albumart"
                : "content://media/external/audio/albumart");

        Uri uriArt = ContentUris.withAppendedId(baseUri, albumId);

        return new AudioItem(cursor, uri, uriArt, source);
    }
    
    @Override
    public String groupKey(org.jupnp.support.model.item.Item item) {
        return ((MusicTrack)item).getAlbum();
    }
}
