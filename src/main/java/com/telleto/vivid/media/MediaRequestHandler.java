/*
 * HTTP request handler that ManagedContainer also notifies when updates finish; it takes an
 * UpdateListener and looks up DIDL objects by string.
 */
package com.telleto.vivid.media;

import org.apache.http.protocol.HttpRequestHandler;

public interface MediaRequestHandler extends HttpRequestHandler {

    void onChanged(org.jupnp.support.model.container.Container container);

    void setListener(UpdateListener updateListener);

    org.jupnp.support.model.DIDLObject getResource(String string);

}
