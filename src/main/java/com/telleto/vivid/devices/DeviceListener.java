/*
 * Receives each device as the host adds it to or removes it from its list.
 */
package com.telleto.vivid.devices;


public interface DeviceListener {
    public void onDeviceAdded(org.jupnp.model.meta.Device deviceItem);

    public void onDeviceRemoved(org.jupnp.model.meta.Device deviceItem);
}
