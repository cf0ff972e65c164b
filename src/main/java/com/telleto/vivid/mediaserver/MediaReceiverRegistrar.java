/*
 * Declares a UPnP service in the microsoft.com namespace with no actions, only state variables.
 * MediaServerDevice reads it with ServiceBinder and attaches it to the media server root device
 * through a DefaultServiceManager. Its fields hold four unsigned counters that start at 0. No
 * method in this class changes them.
 */
package com.telleto.vivid.mediaserver;

import org.jupnp.model.types.UnsignedIntegerFourBytes;

import java.beans.PropertyChangeSupport;

/**
 * ServiceBinder takes the service id and type from these annotations. Changing the namespace, name
 * or version changes what the device advertises.
 */
@org.jupnp.binding.annotations.UpnpService(
        serviceId = @org.jupnp.binding.annotations.UpnpServiceId(namespace = "microsoft.com", value = "X_MS_MediaReceiverRegistrar"),
        serviceType = @org.jupnp.binding.annotations.UpnpServiceType(namespace = "microsoft.com", value = "X_MS_MediaReceiverRegistrar", version = 1)
)
@org.jupnp.binding.annotations.UpnpStateVariables({
        // These argument-type variables are declared at class level with sendEvents false, so they
        // appear in the service description but are never evented.
        @org.jupnp.binding.annotations.UpnpStateVariable(datatype = "string", name = "A_ARG_TYPE_DeviceID", sendEvents = false),
        @org.jupnp.binding.annotations.UpnpStateVariable(datatype = "int", name = "A_ARG_TYPE_Result", sendEvents = false),
        @org.jupnp.binding.annotations.UpnpStateVariable(datatype = "bin.base64", name = "A_ARG_TYPE_RegistrationReqMsg", sendEvents = false),
        @org.jupnp.binding.annotations.UpnpStateVariable(datatype = "bin.base64", name = "A_ARG_TYPE_RegistrationRespMsg", sendEvents = false)
})
public class MediaReceiverRegistrar {

    // eventMinimumDelta of 1 means that a change of at least 1 in these variables is eligible for
    // eventing.
    @org.jupnp.binding.annotations.UpnpStateVariable(eventMinimumDelta = 1) private UnsignedIntegerFourBytes systemUpdateId;
    @org.jupnp.binding.annotations.UpnpStateVariable(eventMinimumDelta = 1) private UnsignedIntegerFourBytes containerUpdateIds;

    // Both capability values stay at 0, because nothing in this class changes them.
    @org.jupnp.binding.annotations.UpnpStateVariable
    private UnsignedIntegerFourBytes searchCapabilities = new UnsignedIntegerFourBytes(0L);

    @org.jupnp.binding.annotations.UpnpStateVariable
    private UnsignedIntegerFourBytes sortCapabilities = new UnsignedIntegerFourBytes(0L);

    protected final PropertyChangeSupport propertyChangeSupport;

    // The no-argument constructor is the form a class-based service manager can instantiate, and
    // it falls through to the one below with null.
    public MediaReceiverRegistrar() {
        this(null);
    }

    public MediaReceiverRegistrar(PropertyChangeSupport propertyChangeSupport) {
        systemUpdateId = new UnsignedIntegerFourBytes(0L);
        containerUpdateIds = new UnsignedIntegerFourBytes(0L);
        // On null, a new PropertyChangeSupport is created with this instance as the event source,
        // so the field is never null.
        this.propertyChangeSupport = propertyChangeSupport == null ? new PropertyChangeSupport(this) : propertyChangeSupport;
    }

}
