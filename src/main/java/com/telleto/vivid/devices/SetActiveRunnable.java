/*
 * Delivers a renderer captured when posted, so the listener sees the value setActiveRenderer chose
 * even if the active renderer changes before the UI thread runs this.
 */
package com.telleto.vivid.devices;


class SetActiveRunnable implements Runnable {

    final DeviceManager manager;
    final ActiveListener listener;
    final org.jupnp.model.meta.Device renderer;

    SetActiveRunnable(DeviceManager deviceManager, final ActiveListener listener, org.jupnp.model.meta.Device activeRenderer) {
        manager = deviceManager;
        this.listener = listener;
        this.renderer = activeRenderer;
    }

    @Override
    public void run() {
        this.listener.onActiveRendererChanged(this.renderer);
    }
}
