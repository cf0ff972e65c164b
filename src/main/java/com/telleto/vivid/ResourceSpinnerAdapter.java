/*
 * Lists devices in a spinner, with each row showing the device's base URL as its description. Icon
 * and name binding come from DeviceAdapter.
 */
package com.telleto.vivid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.telleto.vivid.adapters.DeviceAdapter;

import java.net.URL;

class ResourceSpinnerAdapter extends DeviceAdapter implements SpinnerAdapter {
    final TransportView screen;

    public ResourceSpinnerAdapter(TransportView screen, Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.screen = screen;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down list uses the same row layout and binding as the closed spinner.
        return super.getView(position, convertView, parent);
    }

    @Override
    public void bindDescription(org.jupnp.model.meta.Device device, TextView view) {
        URL baseUrl = MediaUtils.getDeviceBaseUrl(device);
        // When no base URL is known the description is left as it was.
        if (baseUrl != null) {
            view.setText(baseUrl.toString());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
