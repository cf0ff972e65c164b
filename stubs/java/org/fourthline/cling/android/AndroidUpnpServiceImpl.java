// Stands in for Cling's org.fourthline.cling.android.AndroidUpnpServiceImpl, which jUPnP lacks: an Android Service
// that runs a jUPnP UpnpServiceImpl on the configuration from createConfiguration() and hands it out through its binder.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

import java.util.Collections;

public class AndroidUpnpServiceImpl extends Service {

    protected UpnpService upnpService;
    protected Binder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        UpnpServiceConfiguration configuration = createConfiguration();
        if (configuration instanceof AndroidUpnpServiceConfiguration) {
            // The address is read once, when the service is created: unlike Cling's service, whose
            // router listens for connectivity changes and rebinds, this one does not notice a
            // later change of Wi-Fi network.
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ((AndroidUpnpServiceConfiguration) configuration).wifiIpAddress =
                    wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        }
        upnpService = new UpnpServiceImpl(configuration) {
            {
                // Cling's service searches only when the app asks; jUPnP's also searches once as it starts, before
                // the app's registry listener is there to hear of what it finds.
                activate(Collections.<String, Object>singletonMap("initialSearchEnabled", false));
            }
        };
    }

    protected UpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
        super.onDestroy();
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        public UpnpService get() {
            return upnpService;
        }

        public UpnpServiceConfiguration getConfiguration() {
            return upnpService.getConfiguration();
        }

        public Registry getRegistry() {
            return upnpService.getRegistry();
        }

        public ControlPoint getControlPoint() {
            return upnpService.getControlPoint();
        }
    }
}
