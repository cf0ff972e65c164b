/*
 * A fixed, read-only "Albums" container that MediaCategory fills with one album per group key,
 * keeping its child count current.
 */
package com.telleto.vivid.container;

import org.jupnp.support.model.WriteStatus;

import com.telleto.vivid.media.BaseContainer;
import com.telleto.vivid.media.MediaClass;

public class AlbumsContainer extends BaseContainer {
    
    public AlbumsContainer() {
        
        setTitle("Albums");
        setCreator("System");
        setClazz(MediaClass.CONTAINER_CLASS);
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);

    }
}
