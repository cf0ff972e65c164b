package com.telleto.vivid.devices;

import b.d.a.d.d.d;

/**
 * Called on the UI thread. device is null when the active renderer was cleared.
 */
public interface ActiveListener {
    public void onActiveRendererChanged(d device);
}
