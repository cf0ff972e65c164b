package com.telleto.vivid.container;

import android.net.Uri;

import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.WriteStatus;
import org.jupnp.support.model.DIDLObject;

import com.telleto.vivid.media.BaseContainer;
import com.telleto.vivid.media.MediaClass;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AllContainer extends BaseContainer {
    
    /**
     * Keyed by content URI (the MediaStore _ID under its table, as internal and external ids
     * overlap) so refreshFrom can find an existing item. It is filled only through addItem.
     */
    HashMap<Uri, MediaItem> itemsById = new HashMap<Uri, MediaItem>();

    public AllContainer(DIDLObject.Class clz) {
        
        setClazz(MediaClass.CONTAINER_CLASS);
        setTitle("All");
        setCreator("System");
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
    }
    
    public MediaItem getById(Uri uri) {
        return itemsById.get(uri);
    }
    
    /**
     * Keeps the items of other content URIs and those of uri whose media id is in ids, so an empty
     * list removes every item of uri. Every item must implement MediaItem or the cast throws.
     */
    public void removeMissing(Uri uri, List<Long> ids) {
        
        Iterator<org.jupnp.support.model.item.Item> iter = getItems().iterator();
        
        while (iter.hasNext()) {
           
            MediaItem cItem = (MediaItem) iter.next();
            boolean found = !cItem.getUri().toString().startsWith(uri + "/");
            
            for (long id : ids) {
                found |= cItem.getMediaId() == id;
            }
            
            if (!found) {
                iter.remove();
                itemsById.remove(cItem.getUri(), cItem);
            }
        }
    }
    
    /**
     * Items that are not MediaItem are still added but are never indexed, so getById cannot find
     * them.
     */
    @Override
    public Container addItem(org.jupnp.support.model.item.Item item) {
        super.addItem(item);
        if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem)item;
            itemsById.put(mediaItem.getUri(), mediaItem);
        }
        return this;
    }
}
