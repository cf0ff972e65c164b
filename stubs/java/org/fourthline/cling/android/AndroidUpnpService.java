// Stands in for Cling's org.fourthline.cling.android.AndroidUpnpService, which jUPnP lacks: the interface of the
// binder that AndroidUpnpServiceImpl returns, giving the running jUPnP service and its parts.
package org.fourthline.cling.android;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

public interface AndroidUpnpService {

    UpnpService get();

    UpnpServiceConfiguration getConfiguration();

    Registry getRegistry();

    ControlPoint getControlPoint();
}
