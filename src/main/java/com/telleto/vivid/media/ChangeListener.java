/*
 * Callback that a ManagedContainer invokes with itself when its pending updates finish.
 */
package com.telleto.vivid.media;

public interface ChangeListener {
    void onChanged(org.jupnp.support.model.container.Container container);
}
