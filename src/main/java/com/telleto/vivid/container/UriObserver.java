package com.telleto.vivid.container;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * ContentObserver implementation which holds the Uri being observed so that it can be 
 * refreshed if the change event fires
 */
class UriObserver extends ContentObserver {
    
    final MediaCategory owner;
    Uri uri;

    /**
     * The handler decides which thread onChange runs on. The owner is kept for subclasses.
     */
    public UriObserver(MediaCategory owner, Uri uri, Handler handler) {
        super(handler);
        this.owner = owner;
        this.uri = uri;
    }
    
    public Uri getUri() {
        return uri;
    }

}
