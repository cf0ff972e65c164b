/*
 * Two checks with no state; each implementer decides what preparing or being available means for
 * it.
 */
package com.telleto.vivid.devices;

/**
 * Implemented by a renderer's service implementation. TransportView.setRenderer calls prepare on
 * the renderer being selected and isAvailable on the one being left; false aborts the switch.
 */
public interface SelectableRenderer {
    public boolean prepare();

    public boolean isAvailable();
}
