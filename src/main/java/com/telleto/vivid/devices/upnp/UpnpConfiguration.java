package com.telleto.vivid.devices.upnp;

import b.d.a.a.e;
import b.d.a.h.b.n;

class UpnpConfiguration extends e {

    final UpnpServiceBase service;

    UpnpConfiguration(UpnpServiceBase service) {
        super();
        this.service = service;
    }

    @Override
    public n createStreamClient() {
        // Outgoing HTTP requests carry the Android user agent built by UpnpUserAgentClient.
        return new b.d.a.h.a.a.d(
                new UpnpUserAgentClient(this, getSyncProtocolExecutorService())
        );
    }

    @Override
    public int getRegistryMaintenanceIntervalMillis() {
        // 7000 ms, so registry maintenance runs every 7 seconds.
        return 7000;
    }
}
