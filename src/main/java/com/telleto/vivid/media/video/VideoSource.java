/*
 * Video category over both the internal and external MediaStore tables, newest first by
 * DATE_ADDED. Rows become VideoItem objects. groupKey returns the album property, which VideoItem
 * fills from the bucket display name, so items group by folder name.
 */
package com.telleto.vivid.media.video;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.item.Item;

import com.telleto.vivid.media.ProxyHost;
import com.telleto.vivid.media.RootContainer;
import com.telleto.vivid.container.MediaCategory;

public class VideoSource extends MediaCategory {
    public VideoSource(RootContainer parent, String iconUrl) {
        super(parent, iconUrl, org.jupnp.support.model.container.Album.CLASS, new Uri[] {
                MediaStore.Video.Media.INTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI});
        setTitle("Videos");
    }

    @Override
    public Cursor queryItems(Uri mediaUri) {
        String sort = MediaStore.Video.Media.DATE_ADDED + " desc";
        return host.getContext().getContentResolver().query(mediaUri, VideoItem.PROJECTION, null, null, sort);
    }

    @Override
    public Item createItem(Cursor cursor, Uri mediaUri, ProxyHost source) {

        return new VideoItem(cursor, mediaUri, source);
    }

    @Override
    public String groupKey(Item item) {
        // Null when the row had no bucket name, since setAlbum was then never called.
        return ((org.jupnp.support.model.item.VideoItem) item).getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM.class);
    }
}
