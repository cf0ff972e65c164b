package com.telleto.vivid.mediaserver;

import b.d.a.d.h.ak;

import java.beans.PropertyChangeSupport;

/**
 * Declares X_MS_MediaReceiverRegistrar version 1 in the microsoft.com namespace. The service has
 * state variables only and no actions.
 */
@b.d.a.b.a.g(
        serviceId = @b.d.a.b.a.h(namespace = "microsoft.com", value = "X_MS_MediaReceiverRegistrar"),
        serviceType = @b.d.a.b.a.i(namespace = "microsoft.com", value = "X_MS_MediaReceiverRegistrar", version = 1)
)
@b.d.a.b.a.k({
        @b.d.a.b.a.j(datatype = "string", name = "A_ARG_TYPE_DeviceID", sendEvents = false),
        @b.d.a.b.a.j(datatype = "int", name = "A_ARG_TYPE_Result", sendEvents = false),
        @b.d.a.b.a.j(datatype = "bin.base64", name = "A_ARG_TYPE_RegistrationReqMsg", sendEvents = false),
        @b.d.a.b.a.j(datatype = "bin.base64", name = "A_ARG_TYPE_RegistrationRespMsg", sendEvents = false)
})
public class MediaReceiverRegistrar {

    // These updates are evented with a minimum delta of 1.
    @b.d.a.b.a.j(eventMinimumDelta = 1) private ak systemUpdateId;
    @b.d.a.b.a.j(eventMinimumDelta = 1) private ak containerUpdateIds;

    @b.d.a.b.a.j
    private ak searchCapabilities = new ak(0L);

    @b.d.a.b.a.j
    private ak sortCapabilities = new ak(0L);

    protected final PropertyChangeSupport propertyChangeSupport;

    public MediaReceiverRegistrar() {
        this(null);
    }

    public MediaReceiverRegistrar(PropertyChangeSupport propertyChangeSupport) {
        systemUpdateId = new ak(0L);
        containerUpdateIds = new ak(0L);
        // A null argument gets a PropertyChangeSupport whose source is this instance.
        this.propertyChangeSupport = propertyChangeSupport == null ? new PropertyChangeSupport(this) : propertyChangeSupport;
    }

}
