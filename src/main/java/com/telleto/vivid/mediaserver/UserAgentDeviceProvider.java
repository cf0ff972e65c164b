package com.telleto.vivid.mediaserver;

import com.telleto.vivid.devices.DeviceManager;

import java.util.Map;

class UserAgentDeviceProvider extends b.d.a.d.e.c {
    final MediaServerDevice server;

    UserAgentDeviceProvider(MediaServerDevice server, b.d.a.d.d.e detailsDefault, Map customDetails) {
        super(detailsDefault, customDetails);
        this.server = server;
    }

    @Override
    public b.d.a.d.d.e provide(b.d.a.d.e.e request) {
        b.d.a.d.d.e details;

        // With no request there are no headers to match, so the default details are returned.
        if (request != null) {
            String userAgent = request.getRequestHeaders().getFirstHeader("user-agent");
            if (userAgent != null && userAgent.length()>0) {
                MediaServerDevice.log.info("Detected by: "+userAgent);
                // The user agent is logged only if a DeviceManager instance already exists. The
                // choice of details is left to the superclass.
                if (DeviceManager.peekInstance()!=null) {
                    DeviceManager.peekInstance().logDeviceAdded(userAgent);
                }
            }

            details = super.provide(request);
        }
        else {
            details = super.getDefaultDeviceDetails();
        }

        return details;
    }


}
