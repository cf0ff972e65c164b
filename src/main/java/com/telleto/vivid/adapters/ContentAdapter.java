/*
 * Shows UPnP containers (folders) with artwork and a title. Artwork comes from the container's
 * icon or album-art URI through the shared image cache. When a container has neither, a folder
 * icon is chosen from its creator string.
 */
package com.telleto.vivid.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.jupnp.support.model.DIDLObject;

import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.views.DefaultViewManager;

import java.net.URI;
import java.util.List;

public class ContentAdapter extends BaseItemAdapter {

    public void bindArt(org.jupnp.support.model.container.Container category, ImageView view) {

        // Tries the ICON property first and falls back to ALBUM_ART_URI.
        URI uri = category.getFirstPropertyValue(DIDLObject.Property.UPNP.ICON.class);
        if (uri == null) {
            uri = category.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
        }
        if (uri != null) {
            // The cache manager fetches the image and places it into the view.
            DefaultViewManager.getCacheManager().displayImage(uri.toString(), view);
        } else {
            // no artwork: pick a folder icon from the creator
            String creator = category.getCreator();
            // Any creator other than the four listed, including null, keeps the unknown-folder
            // icon. For example "video" gives folder_video and "Video" gives folder_unknown.
            int res = R.drawable.folder_unknown;
            if (creator != null) {
                if (creator.equals("audio")) {
                    res = R.drawable.folder_music;
                } else if (creator.equals("image")) {
                    res = R.drawable.folder_image;
                } else if (creator.equals("video")) {
                    res = R.drawable.folder_video;
                } else if (creator.equals("document")) {
                    res = R.drawable.folder_document;
                }
            }
            view.setImageResource(res);
        }
    }

    public void setTitle(org.jupnp.support.model.container.Container category, TextView view) {
        view.setText(category.getTitle());
    }

    /**
     * Artwork fills the icon and the title fills the text row. bindDescription is not overridden, so the
     * description row stays unbound.
     */
    @Override
    public void bindImage(Object item, ImageView image) {
        bindArt((org.jupnp.support.model.container.Container) item, image);
    }

    @Override
    public void bindText(Object item, TextView view) {
        setTitle((org.jupnp.support.model.container.Container) item, view);
    }

    public ContentAdapter(Context context, int textViewResourceId, List<org.jupnp.support.model.container.Container> items) {
        super(context, textViewResourceId, items);
    }

}
