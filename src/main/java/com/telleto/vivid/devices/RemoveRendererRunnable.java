/*
 * Runs on the UI thread after DeviceManager.deviceRemoved. It drops the device from the adapter
 * for its type and, if that device was the active renderer, chooses a replacement.
 */
package com.telleto.vivid.devices;

import android.widget.ArrayAdapter;

import org.jupnp.model.types.UDAServiceId;

class RemoveRendererRunnable implements Runnable {
    final DeviceManager manager;
    final org.jupnp.model.meta.Device renderer;

    RemoveRendererRunnable(DeviceManager deviceManager, org.jupnp.model.meta.Device deviceItem) {
        this.manager = deviceManager;
        this.renderer = deviceItem;
    }

    @Override
    public void run() {

        ArrayAdapter adapter = manager.getAdapter(renderer.getType()
                                                          .getType());
        if (adapter != null) {
            adapter.remove(renderer);
        }
        // Identity comparison: only the exact object held as active triggers a new choice.
        if (renderer == manager.getActiveRenderer()) {
            // fall back to the first remaining device with an AVTransport service
            org.jupnp.model.meta.Device activeRenderer = null;
            // Unlike AddRendererRunnable, a service without actions still qualifies here. With no
            // adapter or no match, selectRenderer(null) clears the active renderer.
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    org.jupnp.model.meta.Device deviceItem = (org.jupnp.model.meta.Device) adapter
                            .getItem(i);
                    org.jupnp.model.meta.Service av = deviceItem
                            .findService(new UDAServiceId("AVTransport"));
                    if (av != null) {
                        activeRenderer = deviceItem;
                        break;
                    }

                }
            }
            manager.selectRenderer(activeRenderer);
        }
    }
}
