package com.telleto.vivid.image;

import b.d.a.g.e.br;

/**
 * Its value is computed on every read from the item's current id, so it follows later id changes.
 */
class PhotoResource extends br {
    
    final PhotoItem item;
    
    PhotoResource(PhotoItem item) {
        this.item = item;
    }
    
    @Override
    public String getValue() {
        return item.source.getFileUrl(item.getId());
    }

}
