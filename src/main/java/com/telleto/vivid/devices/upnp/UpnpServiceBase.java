/*
 * An Android UPnP service whose configuration is built through an overridable hook.
 */
package com.telleto.vivid.devices.upnp;

import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.jupnp.UpnpServiceConfiguration;

/**
 * Android UPnP service that uses {@link UpnpConfiguration} as its configuration.
 */
public class UpnpServiceBase extends AndroidUpnpServiceImpl {

    /**
     * This is the hook subclasses override. createConfiguration below only delegates to it, so a
     * new configuration can be supplied without touching createConfiguration.
     */
    protected AndroidUpnpServiceConfiguration newConfiguration() { return new UpnpConfiguration(this); }
    @Override
    protected UpnpServiceConfiguration createConfiguration() { return newConfiguration(); }

}
