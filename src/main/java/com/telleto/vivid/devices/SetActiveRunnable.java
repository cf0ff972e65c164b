package com.telleto.vivid.devices;

import b.d.a.d.d.d;

/**
 * Holds the renderer captured when it was posted, so each listener gets that change's value even
 * if another change followed.
 */
class SetActiveRunnable implements Runnable {

    final DeviceManager manager;
    final ActiveListener listener;
    final d renderer;

    SetActiveRunnable(DeviceManager deviceManager, final ActiveListener listener, d activeRenderer) {
        manager = deviceManager;
        this.listener = listener;
        this.renderer = activeRenderer;
    }

    @Override
    public void run() {
        this.listener.onActiveRendererChanged(this.renderer);
    }
}
