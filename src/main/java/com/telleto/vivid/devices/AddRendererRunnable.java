/*
 * Runs on the UI thread for each device DeviceManager reports. It first decides whether the device
 * becomes the active renderer, then places it in the adapter registered for its type string.
 */
package com.telleto.vivid.devices;

import android.widget.ArrayAdapter;

import org.jupnp.model.types.UDAServiceId;

class AddRendererRunnable implements Runnable {
    final DeviceManager manager;
    final String type;
    final boolean isRenderer;
    final org.jupnp.model.meta.Device renderer;

    AddRendererRunnable(DeviceManager deviceManager, String type, boolean isRenderer,
            org.jupnp.model.meta.Device deviceItem) {
        this.manager = deviceManager;
        this.type = type;
        this.isRenderer = isRenderer;
        this.renderer = deviceItem;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        ArrayAdapter adapter = manager.getAdapter(type);
        // A device found just before the search stopped arrives after the UPnP service is gone.
        if (adapter != null && manager.getUpnpService() != null) {
            if (isRenderer) {
                org.jupnp.model.meta.Service av = renderer
                        .findService(new UDAServiceId("AVTransport"));
                // Only devices with an AVTransport service that has actions qualify. The first one
                // is selected when none is active. Later ones replace it if deviceName matches and
                // autoSelected is still false, or if the device's base URL equals the one saved
                // for this Wi-Fi, which also sets autoSelected.
                if (av != null && av.hasActions()) {
                    if (manager.activeRenderer == null) {
                        manager.selectRenderer(renderer);
                    } else if (!manager.autoSelected && manager.deviceName != null &&
                            manager.matchesRenderer(renderer, manager.deviceName)) {
                        manager.selectRenderer(renderer);
                    } else if (manager.isActiveRenderer(renderer)) {
                        manager.selectRenderer(renderer);
                        manager.autoSelected = true;
                    }
                }
            }

            int oldPos = adapter
                    .getPosition(renderer);
            // A device already listed is removed and reinserted at its old index, so its row stays
            // in place; this keeps refreshAdapters from adding duplicates.
            if (oldPos >= 0) {
                adapter.remove(renderer);
                adapter.insert(renderer, oldPos);
            } else {
                adapter.add(renderer);
            }
        }
    }
}
