/*
 * Extends BaseContainer with a pending-update counter: beginUpdate raises it, and endUpdate lowers
 * it. When the counter reaches zero with notify set, endUpdate calls the change listener and then
 * the request handler. Adding items, one at a time or parsed from DIDL text, runs inside such a
 * begin/finish pair, so a batch raises one notification at its end. findOrCreateItem avoids
 * duplicates by matching each item's first resource value.
 */
package com.telleto.vivid.media;

import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.WriteStatus;

import com.telleto.vivid.MediaUtils;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Container that counts pending updates and notifies its listeners
 * once the last pending update has finished.
 */
public class ManagedContainer extends BaseContainer {

	final static Logger logger = Logger.getLogger(ManagedContainer.class.getName());	
    /**
     * Count of open updates; notifications fire only when it drops back to zero, so each
     * beginUpdate needs a matching endUpdate.
     */
    int pending;
    ChangeListener changeListener;
    MediaRequestHandler requestHandler = null;
    
    public ManagedContainer(String title, String creator) {
        super();
		setTitle(title);
		setCreator(creator);
		setClazz(MediaClass.CONTAINER_CLASS);
		setRestricted(false);
		setSearchable(false);
		setWriteStatus(WriteStatus.NOT_WRITABLE);
		logger.setLevel(Level.SEVERE);
    }

    public void beginUpdate() {
        pending++;
    }

    public org.jupnp.support.model.item.Item findOrCreateItem(String resource, String mimeType, String title, String albumArtUrl) {
        org.jupnp.support.model.item.Item item;
    	item = findItemByResource(resource);
        // Creates an item only when no existing item has this resource; mimeType "audio" in any
        // case picks audio, and anything else, null included, picks video.
        if (item==null) {
            if ((mimeType != null) && mimeType.equalsIgnoreCase("audio")) {
                item = MediaUtils.createAudioItem(resource, title, albumArtUrl);
            }
            else {
                item = MediaUtils.createVideoItem(resource, title, albumArtUrl);
            }
            item.setParentID(getId());
            addItem(item);
        }
        return item;
    }

    public void addItemsFromDidl(String didl) {
        // The outer begin keeps the per-item addItem calls from notifying; e.g. with two items,
        // pending goes 1, 2, 1, 2, 1, then 0 at finishUpdate, giving one notification.
        beginUpdate();
        if (getId() != null) {
            try {
                DIDLParser parser = new DIDLParser(); 
                Iterator<org.jupnp.support.model.item.Item> items = parser.parse(didl).getItems().iterator();
                while (items.hasNext()) {
                	org.jupnp.support.model.item.Item item = items.next();
					item.setParentID(getId());
					addItem(item);
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finishUpdate();
    }

    public void endUpdate(final boolean notify) {
        pending--;
        // With notify false, reaching zero stays silent until a later update ends at zero with
        // notify true.
        if ((pending==0) && notify) {
            notifyListeners();
        }
    }

	@Override
	public org.jupnp.support.model.container.Container addItem(org.jupnp.support.model.item.Item item) {
		beginUpdate();
		org.jupnp.support.model.container.Container container = this;
		try {
			container = super.addItem(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finishUpdate();
		return container;
	}

    public org.jupnp.support.model.item.Item findItemByResource(String resource) {
        for (org.jupnp.support.model.item.Item item : getItems()) {
            // Matches case-insensitively against the first resource value only, and the first
            // match wins.
            if (item.getFirstResource().getValue().equalsIgnoreCase(resource)) {
                return item;
            }
        }
        return null;
    }

	public void finishUpdate() {
		endUpdate(true);
	}

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setRequestHandler(MediaRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    protected void notifyListeners() {
        if (changeListener != null) {
            changeListener.onChanged(this);
        }
        if (requestHandler != null) {
            requestHandler.onChanged(this);
        }
    }

}
