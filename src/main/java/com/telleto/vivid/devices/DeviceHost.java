/*
 * Services a device type calls back into: reporting renderers found or lost, registering
 * listeners, and reaching the UPnP service and Android context.
 */
package com.telleto.vivid.devices;

import android.content.Context;


import java.util.List;

public interface DeviceHost {
    void addDevice(Device device);

    void deviceAdded(Device device, org.jupnp.model.meta.Device renderer);

    void deviceRemoved(Device device, org.jupnp.model.meta.Device renderer);

    void addListener(DeviceListener listener);

    List<org.jupnp.model.meta.Device> getRenderers();

    org.fourthline.cling.android.AndroidUpnpService getUpnpService();

    Context getContext();
}
