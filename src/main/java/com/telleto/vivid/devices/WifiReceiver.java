/*
 * Reacts to each Wi-Fi broadcast on its own and keeps no state of its own; every action goes
 * through the DeviceManager.
 */
package com.telleto.vivid.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Follows Wi-Fi for DeviceManager: a connected network restarts the search, and a lost one (network
 * disconnected or supplicant gone) stops it while the UPnP service is held.
 */
class WifiReceiver extends BroadcastReceiver {
    final DeviceManager manager;

    WifiReceiver(DeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A broadcast without the supplicant extra counts as not lost.
        boolean lost = !intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, true);
        if (info != null) {
            if (info.isConnected()) {
                manager.restartSearch();
                return;
            }
            // When network info is present, its state alone decides: only DISCONNECTED counts as
            // lost, and states such as CONNECTING change nothing.
            lost = info.getState() == NetworkInfo.State.DISCONNECTED;
        }
        // A repeated lost broadcast finds the service already null and does nothing.
        if (lost && manager.getUpnpService() != null) {
            manager.stopSearch();
            // Unbinding does not call onServiceDisconnected; restartSearch needs the service gone.
            manager.upnpService = null;
        }
    }
}
