/*
 * A resource whose value is the source's file URL for the item's current id, recomputed on each
 * read.
 */
package com.telleto.vivid.image;

import org.jupnp.support.model.Res;

class PhotoResource extends Res {
    
    final PhotoItem item;
    
    PhotoResource(PhotoItem item) {
        this.item = item;
    }
    
    @Override
    public String getValue() {
        return item.source.getFileUrl(item.getId());
    }

}
