package com.telleto.vivid.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;

public class DeviceAdapter extends BaseItemAdapter<b.d.a.d.d.d> {
    DeviceManager finder;

    @Override
    public void bindImage(b.d.a.d.d.d item, ImageView view) {
        // Only a non-null icon is applied. Otherwise the view keeps its current image.
        Drawable d = MediaUtils.loadDeviceIcon(getContext(), item, view);

        if (d != null) {
            view.setImageDrawable(d);
        }
    }

    public void setFinder(DeviceManager finder) {
        this.finder = finder;
    }

    @Override
    public void bindSubtitle(b.d.a.d.d.d item, TextView view) {
        String name = MediaUtils.getDeviceName(item);

        // Without a finder, no bracketed remembered label is added. The label is added only for
        // the active renderer.
        if (finder != null && finder.isActiveRenderer(item)) {
            name += " [" + getContext().getString(R.string.finder_remembered) + "]";
        }

        view.setText(name);
    }

    public DeviceAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }
}
