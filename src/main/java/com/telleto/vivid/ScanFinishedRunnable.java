/*
 * Runs once device scanning is over. It only acts when no AVTransport service was found.
 */
package com.telleto.vivid;

import android.text.method.LinkMovementMethod;
import android.view.View;

import com.telleto.vivid.devices.Lifecycle;

class ScanFinishedRunnable implements Runnable {
    final TransportView screen;
    final VividApp app;

    @Override
    public void run() {
        if (screen.avTransportService == null) {
            screen.statusText.setMovementMethod(LinkMovementMethod.getInstance());
            screen.statusText.setVisibility(View.VISIBLE);
            // Every device the screen holds is released before the message is shown.
            for (Lifecycle device : screen.devices) {
                device.release();
            }
            // The message is shown only once the app is ready, via app.runWhenReady.
            app.runWhenReady(new NoDevicesMessageRunnable(this));
        }
    }

    ScanFinishedRunnable(TransportView screen, VividApp app) {
        this.screen = screen;
        this.app = app;
    }

}
