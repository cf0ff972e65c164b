package com.telleto.vivid.devices;

import b.d.a.d.d.d;

/**
 * Called directly on the thread that reported the change, not posted to the UI thread.
 */
public interface DeviceListener {
    public void onDeviceAdded(d deviceItem);

    public void onDeviceRemoved(d deviceItem);
}
