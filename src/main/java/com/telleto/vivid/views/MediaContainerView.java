/*
 * Shows one content-directory container as a list page. A page built with a device and container
 * id browses over UPnP when first attached, unless its container already holds children, in which
 * case it populates directly; a page built from a container populates at once. populate() gives
 * each child container a media-type creator and shows the children through a ContentAdapter, while
 * a container holding items instead posts a PushBrowseViewRunnable. Row clicks build the next page
 * and push it through the ViewManager.
 */
package com.telleto.vivid.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.telleto.vivid.adapters.ContentAdapter;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaContainerView extends ListView implements ViewPage {
    static final Logger log = Logger.getLogger(MediaContainerView.class.getName());
    /**
     * Current container; getTitle handles null. Its containers list backs the adapter rows, so
     * click positions index it.
     */
    org.jupnp.support.model.container.Container container;
    private String containerId;
    private org.jupnp.model.meta.Device device;
    private Handler handler;
    boolean loaded;
    ViewManager viewManager;

    /**
     * Constructor with no device or id, so setViewManager goes straight to populate(), and rows
     * navigate via ContainerNavClickListener.
     */
    public MediaContainerView(Context context, org.jupnp.support.model.container.Container container) {
        super(context);
        this.loaded = false;
        this.handler = new Handler();
        // Each construction sets the shared static logger to SEVERE, so the warning in browse() is
        // filtered out.
        log.setLevel(Level.SEVERE);
        this.container = container;
        setCacheColorHint(0);
        setOnItemClickListener(new ContainerNavClickListener(this, container));
    }

    /**
     * Device-backed constructor: the container starts empty, so the first attach browses
     * containerId on the device; rows use ContainerItemClickListener.
     */
    public MediaContainerView(Context context, org.jupnp.model.meta.Device remoteDevice, String containerId) {
        super(context);
        this.loaded = false;
        this.handler = new Handler();
        log.setLevel(Level.SEVERE);
        this.device = remoteDevice;
        this.containerId = containerId;
        this.container = new org.jupnp.support.model.container.Container();
        setCacheColorHint(0);
        setOnItemClickListener(new ContainerItemClickListener(this, remoteDevice));
    }

    void showEmptyMessage() {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setTitle("Media Items");
        dialog.setMessage("Container has no items.");
        dialog.show();
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    /**
     * setViewManager calls this only for device-backed pages, where device is non-null.
     */
    public void browse(long startIndex) {
        org.jupnp.model.meta.Service service = this.device.findService(new org.jupnp.model.types.UDAServiceId("ContentDirectory"));
        // A service not yet fully described makes this call return without browsing; this method
        // does not retry.
        if (service == null || !service.hasActions()) {
            log.warning("Failed to browse as service is not fully initialized");
            return;
        }
        ViewManager manager = getViewManager();
        if (manager != null) {
            // Children already present, for example set by a click listener, are shown without a
            // request.
            if (this.container.getContainers().size() > 0 || this.container.getItems().size() > 0) {
                manager.hideToolbar();
                populate();
                return;
            }
            // Requests up to 500 direct children from startIndex with all properties ("*") and no
            // sort; BrowseCallback receives the result together with the manager.
            DeviceManager.peekInstance().getUpnpService().getControlPoint().execute(new BrowseCallback(this, service, this.containerId, org.jupnp.support.model.BrowseFlag.DIRECT_CHILDREN, "*", startIndex, 500L, new org.jupnp.support.model.SortCriterion[0], manager));
        }
    }

    public void populate() {
        String str;
        ViewManager manager = getViewManager();
        // With no child containers the page is first sent back through the manager; if it has no
        // items either, an alert also reports the empty container.
        if (this.container.getContainers().size() == 0) {
            manager.goBack();
            if (this.container.getItems().size() == 0) {
                showEmptyMessage();
            }
        }
        // Items take precedence: after 100 ms PushBrowseViewRunnable gets this page and manager,
        // and no adapter is set here.
        if (this.container.getItems().size() > 0) {
            this.handler.postDelayed(new PushBrowseViewRunnable(this, manager), 100);
            return;
        }
        // Child containers take the creator of their parent; the type guess is used only without one
        Iterator<org.jupnp.support.model.container.Container> it = this.container.getContainers().iterator();
        while (it.hasNext()) {
            org.jupnp.support.model.container.Container next = it.next();
            org.jupnp.support.model.container.Container parent = this.container;
            if (parent.getCreator() == null) {
                String lowerCase = next.getTitle().toLowerCase();
                org.jupnp.support.model.DIDLObject.Class clazz = next.getClazz();
                // Matching uses the class value or words in the lowercase title, tried in the
                // order audio, image, video, document. For example, a generic child titled "My
                // Photos" gets "image", while "Music Videos" gets "audio" because audio is checked
                // first.
                if (org.jupnp.support.model.container.MusicAlbum.CLASS.getValue().equals(clazz.getValue()) || lowerCase.contains("audio") || lowerCase.contains("music") || lowerCase.contains("sound")) {
                    str = "audio";
                } else if (org.jupnp.support.model.container.PhotoAlbum.CLASS.getValue().equals(clazz.getValue()) || lowerCase.contains("image") || lowerCase.contains("picture") || lowerCase.contains("photo")) {
                    str = "image";
                } else if (lowerCase.contains("video") || lowerCase.contains("movie")) {
                    str = "video";
                } else {
                    str = lowerCase.contains("document") ? "document" : "unknown";
                }
            } else {
                str = parent.getCreator();
            }
            next.setCreator(str);
        }
        // The adapter receives the same containers list that the click listeners index by
        // position.
        setAdapter(new ContentAdapter(manager.getContext(), R.layout.container_item_view, this.container.getContainers()));
    }

    @Override
    public View getActionView() {
        return null;
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public int getIconResId() {
        return -1;
    }

    @Override
    public String getTitle() {
        org.jupnp.support.model.container.Container current = this.container;
        if (current == null) {
            return null;
        }
        return current.getTitle();
    }

    public ViewManager getViewManager() {
        return this.viewManager;
    }

    @Override
    public boolean goBack() {
        return false;
    }

    /**
     * A non-null manager triggers loading only on the first attach, and later calls just replace
     * it; null hides the toolbar through the manager already held.
     */
    @Override
    public void setViewManager(ViewManager manager) {
        if (manager != null) {
            boolean firstAttach = this.viewManager == null;
            this.viewManager = manager;
            if (firstAttach) {
                if (this.device != null) {
                    manager.showToolbar();
                    browse(0);
                    return;
                }
                populate();
                return;
            }
            return;
        }
        this.viewManager.hideToolbar();
    }
}
