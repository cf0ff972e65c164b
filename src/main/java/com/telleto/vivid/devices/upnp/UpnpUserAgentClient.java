/*
 * Supplies the Jetty stream client's configuration and changes only the User-Agent sent with
 * outgoing UPnP HTTP requests.
 */
package com.telleto.vivid.devices.upnp;

import android.os.Build;

import org.jupnp.model.ServerClientTokens;

import java.util.concurrent.ExecutorService;

class UpnpUserAgentClient extends org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl {

    final UpnpConfiguration configuration;

    UpnpUserAgentClient(UpnpConfiguration configuration, ExecutorService executorService) {
        super(executorService);
        this.configuration = configuration;
    }

    @Override
    public String getUserAgentValue(int majorVersion, int minorVersion) {
        // The UPnP version tokens come from the caller, and the OS token is replaced by Android
        // with the device's release string. For example, a release of 14 gives an OS token of
        // Android/14.
        ServerClientTokens userAgentValue = new ServerClientTokens(majorVersion, minorVersion);

        userAgentValue.setOsName("Android");
        userAgentValue.setOsVersion(Build.VERSION.RELEASE);

        return userAgentValue.toString();
    }
}
