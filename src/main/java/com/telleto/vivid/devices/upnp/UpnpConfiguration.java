/*
 * Sets up the UPnP stack's configuration for this app. Outgoing HTTP requests go through a Jetty
 * stream client that carries a custom User-Agent, and registry maintenance runs on a fixed
 * interval.
 */
package com.telleto.vivid.devices.upnp;

import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.jupnp.transport.spi.StreamClient;

class UpnpConfiguration extends AndroidUpnpServiceConfiguration {

    final UpnpServiceBase service;

    UpnpConfiguration(UpnpServiceBase service) {
        super();
        this.service = service;
    }

    @Override
    public StreamClient createStreamClient() {
        // The client's configuration shares the synchronous protocol executor, so stream requests
        // run on the same pool as the synchronous protocols.
        return new org.jupnp.transport.impl.jetty.JettyStreamClientImpl(
                new UpnpUserAgentClient(this, getSyncProtocolExecutorService())
        );
    }

    @Override
    public int getRegistryMaintenanceIntervalMillis() {
        // Registry maintenance runs every 7000 ms, which is 7 seconds.
        return 7000;
    }
}
