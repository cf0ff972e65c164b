/*
 * Turns a MediaStore video row into a UPnP video item that also answers the app's MediaItem
 * queries for id, URI, size and MIME type. The constructor reads columns by position, so
 * PROJECTION's order is the contract between the query and this code. Resource URLs are built from
 * the item id, so the resource is attached only when setId is called, and source must be set by
 * then.
 */
package com.telleto.vivid.media.video;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.jupnp.support.model.DIDLObject;
import org.jupnp.util.MimeType;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.media.ProxyHost;
import com.telleto.vivid.container.MediaItem;

import java.util.Date;

public class VideoItem extends org.jupnp.support.model.item.VideoItem implements MediaItem {
    private long id;
    String durationText;
    String resolution;

    private Uri uri;
    private long size;
    private MimeType mimeType;

    ProxyHost source;

    /**
     * This index order matches the cursor reads in the constructor; reordering breaks them.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.RESOLUTION
    };

    public VideoItem(Cursor cursor, Uri uri, ProxyHost source) {
        id = cursor.getLong(0);
        this.uri = uri;
        this.source = source;
        setCreator("System");
        if (!cursor.isNull(1)) {
            // DATE_MODIFIED is stored in seconds; for example, 1,000 becomes 1,000,000
            // milliseconds for Date.
            MediaUtils.setDate(this, new Date(cursor.getLong(1) * 1000));
        }

        if (!cursor.isNull(2)) {
            setAlbum(cursor.getString(2));
        }

        if (!cursor.isNull(3)) {
            setTitle(cursor.getString(3));
        } else {
            setTitle(cursor.getString(4));
        }

        size = cursor.getLong(5);
        long duration = cursor.getLong(6);
        // A zero or negative duration leaves durationText null, so no duration text is passed to
        // the resource.
        if (duration > 0) {
            durationText = MediaUtils.formatDuration(duration);
        }
        // the stored mime type is read but every video is served as video/mp4
        cursor.getString(7);
        mimeType = MimeType.valueOf("video/mp4");

        resolution = cursor.getString(8);
    }

    @Override
    public long getMediaId() {
        return id;
    }

    public VideoItem setAlbum(String album) {
        replaceFirstProperty(new DIDLObject.Property.UPNP.ALBUM(album));
        return this;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public MimeType getMimeType() {
        return mimeType;
    }

    /**
     * super runs first so that getId returns the new id when the file and thumbnail URLs are
     * built.
     */
    @Override
    public DIDLObject setId(String id) {
        DIDLObject item = super.setId(id);
        MediaUtils.addResource(this, source.getFileUrl(getId()), source.getThumbnailUrl(getId()), mimeType, size, durationText, resolution);
        return item;
    }

    @Override
    public String toString() {
        return "(" + this.getClass().getSimpleName() + ") " + getUri();
    }
}
