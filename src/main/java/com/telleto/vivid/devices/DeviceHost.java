package com.telleto.vivid.devices;

import android.content.Context;

import b.d.a.d.d.d;

import java.util.List;

/**
 * Callbacks that devices use: registration, add and remove notices, the shared service and the
 * context.
 */
public interface DeviceHost {
    void addDevice(Device device);

    void deviceAdded(Device device, d renderer);

    void deviceRemoved(Device device, d renderer);

    void addListener(DeviceListener listener);

    List<d> getRenderers();

    b.d.a.a.d getUpnpService();

    Context getContext();
}
