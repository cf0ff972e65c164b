/*
 * Callback told which renderer became active, or null when none is.
 */
package com.telleto.vivid.devices;


public interface ActiveListener {
    public void onActiveRendererChanged(org.jupnp.model.meta.Device device);
}
