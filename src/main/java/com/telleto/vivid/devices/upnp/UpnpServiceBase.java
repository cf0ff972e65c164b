package com.telleto.vivid.devices.upnp;

import b.d.a.a.e;
import b.d.a.a.g;
import b.d.a.f_2;

/**
 * Android UPnP service that uses {@link UpnpConfiguration} as its configuration.
 */
public class UpnpServiceBase extends g {

    /**
     * Subclasses override this to supply a different configuration; createConfiguration always
     * delegates here.
     */
    protected e newConfiguration() { return new UpnpConfiguration(this); }
    @Override
    protected f_2 createConfiguration() { return newConfiguration(); }

}
