/*
 * Wraps one MediaStore image row as a UPnP photo, reading its columns by position in PROJECTION.
 * When an id is assigned, it adds icon and album-art properties from the source's thumbnail URL
 * for that id, plus a JPEG HTTP resource whose URL PhotoResource computes from the id on every
 * read.
 */
package com.telleto.vivid.image;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;

import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.item.Photo;
import org.jupnp.support.model.Protocol;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.Res;
import org.jupnp.util.MimeType;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.media.ProxyHost;
import com.telleto.vivid.container.MediaItem;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

/**
 * MediaItem wrapping a resource in the standard MediaStore provider
 */
public class PhotoItem extends Photo implements MediaItem {

    /**
     * Index 2 is the image bucket's display name, stored as the album that PhotoCategory groups
     * by.
     */
    public static final String[] PROJECTION =  new String[] {
        Images.Media._ID,
        Images.Media.DATE_MODIFIED,
        Images.Media.BUCKET_DISPLAY_NAME,
        Images.Media.TITLE,
        Images.Media.DISPLAY_NAME,
        Images.Media.SIZE,
        Images.Media.MIME_TYPE
    };
    
    private long id;
    private Uri uri;
    private long size;
    private MimeType mimeType;
    /**
     * This field is package-private so that PhotoResource can build the file URL from it.
     */
    ProxyHost source;

    public PhotoItem(Cursor cursor, Uri baseUri, ProxyHost source) {

        // This is the MediaStore _ID, which AllContainer.removeMissing compares with the ids seen
        // in a refresh.
        this.id = cursor.getLong(0);
        this.uri = baseUri;
        this.source = source;
        setCreator("System");
        
        // DATE_MODIFIED is in seconds, and multiplying by 1000 gives the milliseconds that Date
        // expects.
        if (!cursor.isNull(1))
            MediaUtils.setDate(this, new Date(cursor.getLong(1)*1000));
           
        if (!cursor.isNull(2))
            setAlbum(cursor.getString(2));
            
        if (!cursor.isNull(3))
            setTitle(cursor.getString(3));
        else
            setTitle(cursor.getString(4));
            
        size = cursor.getLong(5);
        
        mimeType = MimeType.valueOf(cursor.getString(6));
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
    
    @Override
    public DIDLObject setId(String id) {
        
        DIDLObject item = super.setId(id);
        
        try {
            
            // getId() is read after super.setId, so the thumbnail URL carries the assigned id
            // rather than the MediaStore id.
            URI thumbnailUri = new URI(source.getThumbnailUrl(getId()));
            
            // both art properties point at the item's own thumbnail URL
            addProperty(new DIDLObject.Property.UPNP.ICON(thumbnailUri));
            addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(thumbnailUri));

        } catch (URISyntaxException e) {
            // A malformed thumbnail URL only skips the two properties. The resource below is still
            // added.
            e.printStackTrace();
        }

        Res resource = new PhotoResource(this);
        
        // The protocol info advertises HTTP GET with the row's MIME type, a fixed DLNA profile and
        // fixed flags.
        resource.setProtocolInfo(new ProtocolInfo(Protocol.HTTP_GET, "*", mimeType.toString(),
                "DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_CI=0"));

        // The size is the MediaStore SIZE column read in the constructor.
        resource.setSize(size);
        addResource(resource);
        
        return item;
    }
      
    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + getUri();
    }
}
