/*
 * A content observer that rebuilds its category's items for the observed URI whenever the resolver
 * reports a change, ignoring selfChange.
 */
package com.telleto.vivid.container;

import android.net.Uri;
import android.os.Handler;

/**
 * ContentObserver implementation which refreshes the owner 
 */
class ChangeObserver extends UriObserver {
    
    final MediaCategory category;

    ChangeObserver(MediaCategory owner, Uri uri, Handler handler) {
        super(owner, uri, handler);
        category = owner;
    }
    
    @Override
    public void onChange(boolean selfChange) {
        category.refreshFrom(uri);
    }
}
