/*
 * Tells one newly added listener the active renderer, read when run rather than when posted, so it
 * reports whatever is active at that moment.
 */
package com.telleto.vivid.devices;

class NotifyActiveRunnable implements Runnable {

    final DeviceManager manager;
    final ActiveListener listener;

    NotifyActiveRunnable(DeviceManager deviceManager, ActiveListener listener) {
        manager = deviceManager;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.onActiveRendererChanged(this.manager.getActiveRenderer());
    }
}
