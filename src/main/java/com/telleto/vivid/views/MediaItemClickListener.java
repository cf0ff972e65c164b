/*
 * Handles taps on media items. The tapped holder's item is looked up in the full source list, so
 * photo popups and the transport both work from its source index. Photos go to the gallery's
 * center image or to a full-screen popup, video and audio items set the transport's container and
 * position and launch a play intent, and other item types are ignored. Any exception is swallowed,
 * so a failed tap does nothing.
 */
package com.telleto.vivid.views;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.TransportView;
import com.telleto.vivid.lite.chromecast.R;

class MediaItemClickListener implements AdapterView.OnItemClickListener {

    final MediaView mediaView;
    final ImageView iconView;
    final TransportView transport;

    MediaItemClickListener(MediaView mediaView, ImageView iconView, TransportView transport) {
        this.mediaView = mediaView;
        this.iconView = iconView;
        this.transport = transport;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        try {
            // Position indexes the view's filtered items list, which can be shorter than the
            // source list because unplayable items are left out.
            final org.jupnp.support.model.item.Item item = mediaView.items.get(position).getItem();
            // Example: if the source's first item is not playable and is left out of items,
            // tapping position 0 yields index 1 here.
            final int itemIndex = mediaView.source.getItems().indexOf(item);
            final Class<org.jupnp.support.model.item.Photo> containerClass = org.jupnp.support.model.item.Photo.class;
            final Class<? extends org.jupnp.support.model.item.Item> itemClass = item.getClass();

            // In the gallery layout a Photo item is shown in the center image; otherwise
            // it opens in a popup.
            if (containerClass.isAssignableFrom(itemClass) == true) {
                if (MediaView.viewType == ViewType.GALLERY && iconView != null) {
                    MediaView.sharedCache.clearCache();
                    MediaView.sharedCache.displayImage(item.getFirstResource().getValue(), iconView);
                } else {
                    final PopupDialog dialog = new PopupDialog(mediaView, mediaView.getContext());
                    final Window window = dialog.getWindow();
                    final WindowManager.LayoutParams wlp = window.getAttributes();
                    // The popup covers the whole window and dims what lies behind it.
                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(wlp);
                    window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    // Title removal has to be requested before setContentView adds content, or
                    // Android rejects the request.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The popup gets the whole source list with the tapped item's source index,
                    // not its position in the filtered list.
                    dialog.setContentView(new PopupImageView(mediaView.viewManager.getContext(), mediaView.source.getItems(), itemIndex));
                    dialog.closeOptionsMenu();
                    dialog.show();
                }
            } else {
                // Only VideoItem and AudioItem items play; other types are ignored.
                if (org.jupnp.support.model.item.VideoItem.class.isAssignableFrom(itemClass) == true || org.jupnp.support.model.item.AudioItem.class.isAssignableFrom(itemClass)) {
                    // The transport's container and selection are set before the intent starts, so
                    // they match the item being played.
                    transport.setCurrentContainer(mediaView.source);
                    transport.selectItem(itemIndex);

                    final Intent intent = MediaUtils.createPlayIntent(mediaView.viewManager.getActivity(), item);
                    // When no play intent comes back for the item, an error alert is shown instead
                    // of starting an activity.
                    if (intent != null)
                        mediaView.getContext().startActivity(intent);
                    else
                        MediaUtils.showAlertRes(mediaView.getContext(), R.string.app_name, R.string.error_playing);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
