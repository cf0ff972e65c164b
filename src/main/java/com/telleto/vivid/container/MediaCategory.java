/*
 * Base class for a media category that mirrors one or more MediaStore content URIs as a read-only
 * container with an "Albums" child and an "All" child. Loading is lazy: the first call to
 * getContainers or getItems adds both children and queries every URI. Each refresh queries one URI
 * through the subclass, adds or replaces items in "All" keyed by content URI, drops rows that are
 * no longer returned, and then rebuilds every album from "All". Once registerObservers has been
 * called and the category has loaded, each URI's observer refreshes that URI on change.
 */
package com.telleto.vivid.container;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import org.jupnp.support.model.container.Album;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.WriteStatus;

import com.telleto.vivid.media.BaseContainer;
import com.telleto.vivid.media.IdGenerator;
import com.telleto.vivid.media.MediaClass;
import com.telleto.vivid.media.ProxyHost;
import com.telleto.vivid.media.RootContainer;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Container with "Albums" and "All" sub-containers, populated from the MediaStore
 * content URIs it is given
 */
public abstract class MediaCategory extends BaseContainer {

    private static final Logger LOG = Logger.getLogger(MediaCategory.class.getName());
    protected final Uri [] uris;
    protected final MediaClass host;
    protected AlbumsContainer albums;
    protected AllContainer all;
    protected boolean registered = false;
    /**
     * There is one observer per entry of uris, built in the constructor and registered or
     * unregistered as a group.
     */
    List<UriObserver> observers = new ArrayList<UriObserver>();

    public abstract Cursor queryItems(Uri uri);
    public abstract org.jupnp.support.model.item.Item createItem(Cursor cursor, Uri uri, ProxyHost source);
    public abstract String groupKey(org.jupnp.support.model.item.Item item);
    
    public MediaCategory(RootContainer rootContainer, String iconUrl, DIDLObject.Class clz, Uri [] uris) {

        this.host = rootContainer.getContext();
        this.uris = uris;
 
        setCreator("System");
        setClazz(clz);
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
        addUriResources(iconUrl);
        
        // set up the change observers
        for (Uri uri : uris) {
            // new Handler() binds to the calling thread's Looper, so the constructor must run on a
            // Looper thread, and onChange is then delivered on that thread.
            observers.add(new ChangeObserver(this, uri, new Handler()));
        }
        
        // report two children (albums and all) before the sub-containers are loaded
        setChildCount(2);
        
        albums = new AlbumsContainer();
        all = new AllContainer(clz);
        albums.addUriResources(iconUrl);
        all.addUriResources(iconUrl);
    }
    
    protected void ensureLoaded() {
        
        if (!registered) {
            
            // The flag is set before the children are added because refreshAll reaches getAll and
            // getContainers, which call back into this method, and refreshFrom returns at once
            // while the flag is false.
            registered = true;
            
            // The order of these calls fixes the indexes that getAlbums (0) and getAll (1) read.
            addContainer(albums);
            addContainer(all);
            refreshAll();
        }
    }
    
    protected ProxyHost getSource() {
        return host.getProxy();
    }
    
    /**
     * Does nothing before the first load. A null cursor leaves the existing items untouched; an
     * empty one removes those of this URI.
     */
    public void refreshFrom(Uri uri) {

        if (!registered)
            return;
        
        Cursor cursor = queryItems(uri);
        
        if (cursor == null)
            return;
        
        AllContainer allCont = getAll();
        List<Long> ids = new ArrayList<Long>();
        
        while (cursor.moveToNext()) {
            
            // Keys are content URIs rather than bare ids, so id 42 maps to this table's URI plus
            // /42.
            Long id = cursor.getLong(0);
            Uri contentUri = ContentUris.withAppendedId(uri, id);
            ids.add(cursor.getLong(0));
            
            org.jupnp.support.model.item.Item existing = (org.jupnp.support.model.item.Item) allCont.getById(contentUri);
            org.jupnp.support.model.item.Item freshItem = createItem(cursor, contentUri, getSource());
            
            // A known URI keeps the old item's id and list position, so its file and thumbnail
            // URLs stay the same; a new URI goes through addItem so that AllContainer indexes it.
            if (existing == null) {
                allCont.addItem(freshItem);
            } else {
                freshItem.setParentID(allCont.getId());
                freshItem.setId(existing.getId());
                allCont.getItems().set(allCont.getItems().indexOf(existing), freshItem);
            }
            
        }
        
        // This runs after the loop so that ids holds every row of this URI, and items belonging to
        // the other URIs are kept.
        allCont.removeMissing(uri, ids);
        allCont.setChildCount(allCont.getItems().size());
        groupItemsByAlbum();
        
        cursor.close();
        
    }
    
    public AlbumsContainer getAlbums() {
        return (AlbumsContainer)getContainers().get(0);
    }
    
    public AllContainer getAll() {
        return (AllContainer)getContainers().get(1);
    }
    
    public void refreshAll()
    {
        if (!registered) return;
        for (Uri uri : uris) refreshFrom(uri);
    }
    
    protected void groupItemsByAlbum()
    {
        AlbumsContainer albums = getAlbums();
        
        // Every album is emptied and refilled from "All", so items that changed album or vanished
        // are regrouped, while the album containers themselves, with their ids and art, survive.
        for (Container album : albums.getContainers())
            album.getItems().clear();
        
        for (org.jupnp.support.model.item.Item item : getAll().getItems()) {
            
            String albumTitle = groupKey(item);
            
            // Items with no group key appear only under "All".
            if (albumTitle == null)
                continue;
            
            boolean found = false;
            
            for (Container album : albums.getContainers()) {
                // Matching is a linear scan on the exact title, so keys "A", "B", "A" yield two
                // albums holding two items and one item.
                if (album.getTitle().equals(albumTitle)) {
                    album.addItem(item);
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                
                Album newAlbum = new Album(IdGenerator.resourceId(this), this, albumTitle, "System", 0);
                albums.addContainer(newAlbum);
                newAlbum.addItem(item);

                // both art properties of the new album point at the first item's thumbnail URL
                try {
                    URI thumbnailUri = new URI(getSource().getThumbnailUrl(item.getId()));
                    newAlbum.addProperty(new DIDLObject.Property.UPNP.ICON(thumbnailUri));
                    newAlbum.addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(thumbnailUri));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        
        Iterator<Container> iter = albums.getContainers().iterator();
        
        // Albums left empty by the refill are removed, for example after the last item keyed "B"
        // is deleted.
        while (iter.hasNext()) {
            Container cont = iter.next();
            cont.setChildCount(cont.getItems().size());
            if (cont.getItems().size() == 0)
                iter.remove();
        }
        
        albums.setChildCount(albums.getContainers().size());
    }
    

    public void registerObservers() {

        // Calls must be paired with unregisterObservers, and notifications delivered before the
        // first load do nothing.
        ContentResolver resolver = host.getContext().getContentResolver();
        for (UriObserver observer : observers) {
            // With notifyForDescendants true, changes reported for an item's URI beneath this one
            // trigger onChange too.
            resolver.registerContentObserver(observer.getUri(), true, observer);
        }
    }
    
    @Override
    public List<Container> getContainers() {
        // Any read of the children triggers the first load.
        ensureLoaded();
        return super.getContainers();
    }
    
    @Override
    public List<org.jupnp.support.model.item.Item> getItems() {
        ensureLoaded();
        return super.getItems();
    }
    
    public void unregisterObservers() {
        
        ContentResolver resolver = host.getContext().getContentResolver();
        for (UriObserver observer : observers) {
            resolver.unregisterContentObserver(observer);
        }
    }

}
