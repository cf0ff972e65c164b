package com.telleto.vivid.media.video;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import b.d.a.g.e.aa;
import b.d.a.g.e.b.e;
import b.d.a.g.e.b.m;

import com.telleto.vivid.media.ProxyHost;
import com.telleto.vivid.media.RootContainer;
import com.telleto.vivid.container.MediaCategory;

public class VideoSource extends MediaCategory {
    public VideoSource(RootContainer parent, String title) {
        // Lists videos from both the internal and the external store.
        super(parent, title, b.d.a.g.e.a.a_2.CLASS, new Uri[] {
                MediaStore.Video.Media.INTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI});
        setTitle("Videos");
    }

    @Override
    public Cursor queryItems(Uri mediaUri) {
        // Newest additions come first.
        String sort = MediaStore.Video.Media.DATE_ADDED + " desc";
        return host.getContext().getContentResolver().query(mediaUri, VideoItem.PROJECTION, null, null, sort);
    }

    @Override
    public e createItem(Cursor cursor, Uri mediaUri, ProxyHost configHost) {

        return new VideoItem(cursor, mediaUri, configHost);
    }

    @Override
    public String groupKey(e item) {
        // Reads the value that setAlbum stored, which VideoItem fills from BUCKET_DISPLAY_NAME. A
        // null bucket column means no value was stored.
        String actor = ((m) item).getFirstPropertyValue(aa.class);
        return actor;
    }
}
