/*
 * Shows media items with thumbnail, title, a second title line, duration, artist and an optional
 * selection checkbox. Binding goes through BaseItemAdapter's hooks. getView then adds the duration
 * and artist to the MediaViewHolder that createHolder builds. Checking a box writes the selection
 * straight into the MediaItemHolder, and isSelectable reads it back.
 */
package com.telleto.vivid.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.jupnp.model.ModelUtil;
import org.jupnp.support.model.Res;

import com.telleto.AppLog;
import com.telleto.vivid.MediaItemHolder;
import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.views.DefaultViewManager;

import java.net.URI;
import java.util.List;

public class MediaItemAdapter extends BaseItemAdapter {

    /**
     * This flag decides whether rows show checkboxes at all.
     */
    private boolean checkable = false;

    @Override
    protected ViewHolder createHolder(View view) {
        // Returning a MediaViewHolder here is what lets getView cast the holder below.
        return createMediaHolder(view);
    }

    public void setArt(MediaItemHolder item, ImageView view) {
        try {
            final URI album_art_uri = MediaUtils.getThumbnailUri(item.getItem());
            // Items without a thumbnail leave the view's image as it was.
            if (album_art_uri != null) {
                DefaultViewManager.getCacheManager().displayImage(album_art_uri.toString(), view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(MediaItemHolder item, TextView view) {
        // Appending "" turns a null title into the text "null".
        view.setText(item.getItem().getTitle() + "");
    }

    public void setChecked(MediaItemHolder item, boolean isChecked) {
        item.setSelected(isChecked);
    }

    @Override
    public void bindImage(Object item, ImageView image) {
        setArt((MediaItemHolder) item, image);
    }

    @Override
    public void bindDescription(Object item, TextView text) {
        setSubtitle((MediaItemHolder) item, text);
    }

    @Override
    public void bindChecked(Object item, boolean isChecked) {
        setChecked((MediaItemHolder) item, isChecked);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    public boolean isItemChecked(MediaItemHolder item) {
        return item.isSelected();
    }

    @Override
    public boolean isSelectable(Object item) {
        return isItemChecked((MediaItemHolder) item);
    }

    public void setSubtitle(MediaItemHolder item, TextView view) {
        // The description row shows the same title as the text row.
        view.setText(item.getItem().getTitle());
    }

    @Override
    public void bindText(Object item, TextView view) {
        setTitle((MediaItemHolder) item, view);
    }

    public MediaItemAdapter(Context context, int textViewResourceId, List<MediaItemHolder> items) {
        super(context, textViewResourceId, items);
    }

    protected MediaViewHolder createMediaHolder(View view) {
        MediaViewHolder mediaHoder = new MediaViewHolder();
        // Duration and artist views are looked up here; getHolder adds the common views
        // afterwards.
        mediaHoder.durationView = (TextView) view.findViewById(R.id.duration);
        mediaHoder.artistView = (TextView) view.findViewById(R.id.album_artist);
        return mediaHoder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class binds icon, text, description and checkbox first. This method then adds
        // duration and artist.
        View view = super.getView(position, convertView, parent);

        try {
            MediaItemHolder item = (MediaItemHolder) getItem(position);
            org.jupnp.support.model.item.Item media = item.getItem();
            MediaViewHolder holder = (MediaViewHolder) getHolder(view);
            TextView durationView = holder.durationView;
            Res resource = media.getFirstResource();
            // With no duration view nothing is set; with no resource the duration is cleared.
            if (resource != null && durationView != null) {
                String duration = resource.getDuration();
                if (duration != null) {
                    String name;
                    // The duration string is parsed to whole seconds.
                    long seconds = ModelUtil.fromTimeString(duration);
                    // Divisions are whole-number divisions, so parts are truncated. For example
                    // 1:30:45 is 5445 s, giving 1 hr 30 min.
                    if (seconds > 3600) {
                        long hours = Math.round(seconds / 3600);
                        long minutes = Math.round((seconds - (hours * 3600)) / 60);
                        name = Long.toString(hours) + " hr " + Long.toString(minutes) + " min";
                    } else if (seconds > 60) {
                        long minutes = Math.round(seconds / 60);
                        name = Long.toString(minutes) + " min";
                    } else {
                        name = Long.toString(seconds) + " sec";
                    }
                    durationView.setText("(" + name + ")");
                } else {
                    durationView.setText("");
                }
            } else if (durationView != null) {
                durationView.setText("");
            }

            if (holder.artistView != null) {
                String by = media.getCreator();
                // A null creator clears the artist view.
                holder.artistView.setText(by);
            }

        } catch (Exception e) {
            AppLog.logException("ViewMedia", e);
        }
        return view;
    }

}
