package com.telleto.vivid.container;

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
     * Keyed by MediaStore _ID so refreshFrom can find an existing item. It is filled only through
     * addItem.
     */
    HashMap<Long, MediaItem> itemsById = new HashMap<Long, MediaItem>();

    public AllContainer(DIDLObject.Class clz) {
        
        setClazz(MediaClass.CONTAINER_CLASS);
        setTitle("All");
        setCreator("System");
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
    }
    
    public MediaItem getById(long id) {
        return itemsById.get(id);
    }
    
    /**
     * Keeps only items whose media id is in ids, so an empty list removes every item. Every item
     * must implement MediaItem or the cast throws.
     */
    public void removeMissing(List<Long> ids) {
        
        Iterator<org.jupnp.support.model.item.Item> iter = getItems().iterator();
        
        while (iter.hasNext()) {
           
            MediaItem cItem = (MediaItem) iter.next();
            boolean found = false;
            
            for (long id : ids) {
                found |= cItem.getMediaId() == id;
            }
            
            if (!found) {
                iter.remove();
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
            itemsById.put(mediaItem.getMediaId(), mediaItem);
        }
        return this;
    }
}
