/*
 * Chooses the device description for each request from a map of header patterns, and logs the
 * requesting User-Agent to the device manager when one exists.
 */
package com.telleto.vivid.mediaserver;

import com.telleto.vivid.devices.DeviceManager;

import java.util.Map;

class UserAgentDeviceProvider extends org.jupnp.model.profile.HeaderDeviceDetailsProvider {
    final MediaServerDevice server;

    UserAgentDeviceProvider(MediaServerDevice server, org.jupnp.model.meta.DeviceDetails detailsDefault, Map customDetails) {
        super(detailsDefault, customDetails);
        this.server = server;
    }

    @Override
    public org.jupnp.model.meta.DeviceDetails provide(org.jupnp.model.profile.RemoteClientInfo request) {
        org.jupnp.model.meta.DeviceDetails details;

        // Without a request there are no headers to match, so the default details are used.
        if (request != null) {
            String userAgent = request.getRequestHeaders().getFirstHeader("user-agent");
            if (userAgent != null && userAgent.length()>0) {
                MediaServerDevice.log.info("Detected by: "+userAgent);
                // peekInstance may return null when no manager exists, and in that case the agent
                // is not recorded.
                if (DeviceManager.peekInstance()!=null) {
                    DeviceManager.peekInstance().logDeviceAdded(userAgent);
                }
            }

            // The superclass compares the request headers with the custom map and falls back to
            // the defaults when nothing matches.
            details = super.provide(request);
        }
        else {
            details = super.getDefaultDeviceDetails();
        }

        return details;
    }


}
