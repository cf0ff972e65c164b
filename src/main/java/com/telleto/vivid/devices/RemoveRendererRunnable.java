package com.telleto.vivid.devices;

import android.widget.ArrayAdapter;

import b.d.a.d.d.d;
import b.d.a.d.h.ah;

/**
 * Runs on the UI thread. The adapter is looked up by the device's type string.
 */
class RemoveRendererRunnable implements Runnable {
    final DeviceManager manager;
    final d renderer;

    RemoveRendererRunnable(DeviceManager deviceManager, d deviceItem) {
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
        // Compares by identity.
        if (renderer == manager.getActiveRenderer()) {
            // fall back to the first remaining device with an AVTransport service
            d activeRenderer = null;
            if (adapter != null) {
                // Unlike adding, this only needs the AVTransport service to exist, not to have
                // actions.
                for (int i = 0; i < adapter.getCount(); i++) {
                    d deviceItem = (d) adapter
                            .getItem(i);
                    b.d.a.d.d.p av = deviceItem
                            .findService(new ah("AVTransport"));
                    if (av != null) {
                        activeRenderer = deviceItem;
                        break;
                    }

                }
            }
            // With no adapter or no candidate, null is selected, which clears the active renderer.
            manager.selectRenderer(activeRenderer);
        }
    }
}
