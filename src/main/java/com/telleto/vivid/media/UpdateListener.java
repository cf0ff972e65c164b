/*
 * Callback receiving a changed container, registered through MediaRequestHandler.setListener.
 */
package com.telleto.vivid.media;

public interface UpdateListener {

    public void onChanged(org.jupnp.support.model.container.Container container);

}
