package com.telleto.vivid.media;

/**
 * ManagedContainer calls this when its pending update count returns to zero.
 */
public interface ChangeListener {
    void onChanged(b.d.a.g.e.a.b_2 container);
}
