package com.telleto.vivid.devices.upnp;

import android.os.Build;

import b.d.a.d.j;

import java.util.concurrent.ExecutorService;

class UpnpUserAgentClient extends b.d.a.h.a.a.c {

    final UpnpConfiguration configuration;

    UpnpUserAgentClient(UpnpConfiguration configuration, ExecutorService em) {
        super(em);
        this.configuration = configuration;
    }

    @Override
    public String getUserAgentValue(int majorVersion, int minorVersion) {
        // The UPnP version comes from the caller. The OS part is Android plus the device's release
        // string, for example Android 4.4.
        j userAgentValue = new j(majorVersion, minorVersion);

        userAgentValue.setOsName("Android");
        userAgentValue.setOsVersion(Build.VERSION.RELEASE);

        return userAgentValue.toString();
    }
}
