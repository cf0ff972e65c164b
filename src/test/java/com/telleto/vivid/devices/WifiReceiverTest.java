/*
 * Sends Wi-Fi state broadcasts to the test activity and checks, after each one, whether
 * DeviceManager's UPnP service exists and whether the UPnP finder listens on the registry. The
 * registry is fetched once, before the first loss. Each later check therefore looks at that same
 * registry object, and the finder must be a listener on it again after the reconnect.
 */
package com.telleto.vivid.devices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.telleto.vivid.devices.upnp.UpnpDeviceFinder;

import org.junit.Test;
import org.jupnp.registry.Registry;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The receiver DeviceManager registers stops the search when Wi-Fi goes and restarts it when
 * Wi-Fi is back. Runs inside .ci/netns (SSDP).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiReceiverTest {

    /**
     * Builds the broadcast for a network-state change that carries a Wi-Fi NetworkInfo in the
     * given state, marked available. Only the state differs between the two calls below.
     */
    static Intent networkState(NetworkInfo.State state) {
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void wifiLossStopsAndReturnRestartsTheSearch() throws Exception {
        DeviceTestHost host = new DeviceTestHost();
        try {
            UpnpDeviceFinder upnp = host.finder(UpnpDeviceFinder.class);
            Registry registry = host.manager.getUpnpService().getRegistry();
            assertTrue(registry.getListeners().contains(upnp));

            // Loss is signalled here through the supplicant-connection action and not the
            // network-state one, so both kinds of broadcast get exercised. idle() lets the
            // receiver run before the asserts.
            host.activity.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
                    .putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false));
            DeviceTestHost.idle();
            assertNull(host.manager.getUpnpService());
            assertFalse(registry.getListeners().contains(upnp));

            // Reconnecting waits for a whole scan and not just an idle looper, because the service
            // comes back through a new search.
            host.activity.sendBroadcast(networkState(NetworkInfo.State.CONNECTED));
            host.awaitScan();
            assertNotNull(host.manager.getUpnpService());
            assertTrue(registry.getListeners().contains(upnp));

            // A DISCONNECTED network state must stop the search as the supplicant loss did.
            host.activity.sendBroadcast(networkState(NetworkInfo.State.DISCONNECTED));
            DeviceTestHost.idle();
            assertNull(host.manager.getUpnpService());
        } finally {
            host.destroy();
        }
    }
}
