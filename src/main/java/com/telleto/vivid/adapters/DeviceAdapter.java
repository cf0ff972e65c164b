/*
 * Lists UPnP devices with their icon and name, and marks the renderer the DeviceManager reports as
 * active.
 */
package com.telleto.vivid.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;

public class DeviceAdapter extends BaseItemAdapter<org.jupnp.model.meta.Device> {
    DeviceManager finder;

    @Override
    public void bindImage(org.jupnp.model.meta.Device item, ImageView view) {
        // The view is passed along as well. Only a non-null returned drawable is set here,
        // otherwise the view keeps its current image.
        Drawable d = MediaUtils.loadDeviceIcon(getContext(), item, view);

        if (d != null) {
            view.setImageDrawable(d);
        }
    }

    /**
     * The finder is optional. Without one, no device gets the remembered marker.
     */
    public void setFinder(DeviceManager finder) {
        this.finder = finder;
    }

    @Override
    public void bindText(org.jupnp.model.meta.Device item, TextView view) {
        String name = MediaUtils.getDeviceName(item);

        if (finder != null && finder.isActiveRenderer(item)) {
            // For example "Living Room" becomes "Living Room [" + finder_remembered + "]".
            name += " [" + getContext().getString(R.string.finder_remembered) + "]";
        }

        view.setText(name);
    }

    public DeviceAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }
}
