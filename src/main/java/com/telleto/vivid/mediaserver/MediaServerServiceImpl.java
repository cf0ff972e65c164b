/*
 * An Android bound service that hosts the media server. When created, it makes a Wi-Fi lock and a
 * MediaServerConnection and binds that connection to the HTTP server service. When destroyed, it
 * releases the lock if it is held, then releases and unbinds the connection.
 */
package com.telleto.vivid.mediaserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.telleto.vivid.android.AndroidWifiAddressProvider;
import com.telleto.vivid.android.httpserver.HttpServerServiceImpl;
import com.telleto.vivid.lite.chromecast.R;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaServerServiceImpl extends Service {
    static final Logger log = Logger.getLogger(MediaServerBinderApi.class.getName());

    {
        log.setLevel(Level.SEVERE);
    }

    WifiManager.WifiLock wifiLock;
    protected MediaServerBinder binder;
    boolean wifiLockHeld = false;
    protected MediaServerConnection contentServiceConnection;

    public MediaServerServiceImpl() {
        super();
        // The binder is created once in the constructor, so every client that binds gets the same
        // instance.
        binder = new MediaServerBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Creates the wifi lock and binds to the content HTTP server service.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        // The connection gets the wifi address provider, which lets it look up the device's Wi-Fi
        // address.
        contentServiceConnection = new MediaServerConnection(this, this,
                new AndroidWifiAddressProvider(wifiManager));

        // create wifi lock
        wifiLock = wifiManager.createWifiLock(this.getString(R.string.app_name));

        log.fine("Binding to content HTTP server service");
        // The binding goes through the application context, so unbindService below must use the
        // same context.
        getApplicationContext().bindService(new Intent(this, HttpServerServiceImpl.class),
                contentServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The flag is cleared before release, so a second onDestroy cannot release the lock twice.
        if (wifiLockHeld) {
            wifiLockHeld = false;
            wifiLock.release();
        }

        if (contentServiceConnection != null) {
            log.fine("Unbinding from HTTP server service");
            // The connection releases its own resources before the binding is removed.
            contentServiceConnection.release();
            getApplicationContext().unbindService(contentServiceConnection);
        }
    }

}
