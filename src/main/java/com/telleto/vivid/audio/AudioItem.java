/*
 * Wraps one MediaStore audio row as a UPnP music track, reading its columns by position in
 * PROJECTION and keeping the content URI, size, MIME type and formatted duration. Its network
 * resource is attached only when an id is assigned, using the source's file and thumbnail URLs for
 * that id.
 */
package com.telleto.vivid.audio;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.MediaColumns;

import org.jupnp.support.model.item.MusicTrack;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.util.MimeType;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.media.ProxyHost;
import com.telleto.vivid.container.MediaItem;

import java.util.Date;

/**
 * MediaItem wrapping a resource in the standard MediaStore provider
 */
public class AudioItem extends MusicTrack implements MediaItem {

    /**
     * The constructor reads indexes 0 to 7 and AudioCategory.createItem reads index 8, so any
     * reordering must change those reads too.
     */
    public static final String[] PROJECTION =  new String[] {
        MediaColumns._ID,
        MediaColumns.DATE_MODIFIED,
        AudioColumns.ALBUM,
        AudioColumns.TITLE,
        AudioColumns.DISPLAY_NAME,
        AudioColumns.SIZE,
        Media.DURATION,
        Media.MIME_TYPE,
        AudioColumns.ALBUM_ID
    };
    
    private long id;
    private Uri uri;
    private Uri albumArtUri;
    private long size;
    private MimeType mimeType;
    String duration;
    ProxyHost source;
    
    public AudioItem(Cursor cursor, Uri baseUri, Uri albumArtUri, ProxyHost source) {

        // This is the MediaStore _ID, which getMediaId returns and AllContainer.removeMissing
        // compares with the ids seen in a refresh.
        this.id = cursor.getLong(0);
        this.uri = baseUri;
        this.albumArtUri = albumArtUri;
        this.source = source;
        setCreator("System");
        
        // DATE_MODIFIED is in seconds and Date takes milliseconds, so a value of 1000 becomes
        // 1,000,000.
        if (!cursor.isNull(1))
            MediaUtils.setDate(this, new Date(cursor.getLong(1)*1000));
           
        if (!cursor.isNull(2))
            setAlbum(cursor.getString(2));
            
        if (!cursor.isNull(3))
            setTitle(cursor.getString(3));
        else
            setTitle(cursor.getString(4));
            
        size = cursor.getLong(5);
        
        // A zero or negative duration leaves duration null, and setId passes that null on to the
        // resource.
        long durationValue = cursor.getLong(6);
        if (durationValue > 0)
            duration = MediaUtils.formatDuration(durationValue);   

        mimeType = MimeType.valueOf(cursor.getString(7));    
    }

    @Override
    public long getMediaId() {
        return id;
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
    
    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    /**
     * Resources are built only here, because their file and thumbnail URLs come from the assigned id.
     * A reused id keeps the URLs stable across refreshes.
     */
    @Override
    public DIDLObject setId(String id) {
        DIDLObject item = super.setId(id);
        // Both URLs are built from the newly assigned id, not from the MediaStore id.
        MediaUtils.addResource(this, source.getFileUrl(id), source.getThumbnailUrl(id), mimeType, size, duration, null);
        return item;
    }
    
    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + getUri();
    }
}
