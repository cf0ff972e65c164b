/*
 * Shows media sites with logo, title and a "new" marker. Rows for sites that are not free are
 * disabled. Two flags switch the titles and the placeholder icon on or off.
 */
package com.telleto.vivid.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleto.vivid.MediaSite;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.views.DefaultViewManager;

import java.util.List;

public class SiteAdapter extends BaseItemAdapter {
    private boolean showTitles = true;
    private boolean showIcons = true;

    @Override
    protected ViewHolder createHolder(View view) {
        return createSiteHolder(view);
    }

    public void setArt(MediaSite item, ImageView view) {
        try {
            String logo = item.getImageUrl();
            if (logo != null) {
                // Padding of 5 px on every side is set only when a logo URL exists.
                view.setPadding(5, 5, 5, 5);
                if (showIcons) {
                    // The placeholder stays visible until the cache manager replaces it with the
                    // logo.
                    view.setImageResource(R.drawable.online);
                }
                DefaultViewManager.getCacheManager().displayImage(logo, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(MediaSite item, TextView view) {
        if (!showTitles) {
            // With titles turned off the text is cleared, overriding the toString text
            // ArrayAdapter set.
            view.setText("");
        } else {
            String name = item.getTitle();
            try {
                // paid sites are marked with a star outside the local network
                view.setText(!item.isFree() && !DeviceManager.peekInstance().isLocalNetwork() ? name + "*" : name);
            } catch (Exception ex) {

            }

        }
    }

    @Override
    public void bindImage(Object item, ImageView image) {
        setArt((MediaSite) item, image);
    }

    public void setShowTitles(boolean showTitles) {
        this.showTitles = showTitles;
    }

    public boolean isOnline(MediaSite item) {
        return item.isFree();
    }

    @Override
    public void bindText(Object item, TextView view) {
        setTitle((MediaSite) item, view);
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    @Override
    public boolean isEnabledItem(Object result) {
        // Rows whose site is not free are disabled.
        return isOnline((MediaSite) result);
    }

    public SiteAdapter(Context context, int textViewResourceId, List<MediaSite> items) {
        super(context, textViewResourceId, items);
    }

    protected SiteViewHolder createSiteHolder(View view) {
        SiteViewHolder siteHolder = new SiteViewHolder();
        siteHolder.newSite = view.findViewById(R.id.newsite);
        return siteHolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        try {
            view = super.getView(position, convertView, parent);
            MediaSite item = (MediaSite) getItem(position);
            SiteViewHolder holder = (SiteViewHolder) getHolder(view);

            if (holder.newSite != null) {
                // The "new" marker is shown only for new sites and hidden otherwise, so a recycled
                // row does not keep it.
                holder.newSite.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
