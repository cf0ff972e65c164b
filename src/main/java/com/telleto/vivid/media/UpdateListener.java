package com.telleto.vivid.media;

public interface UpdateListener {

    /**
     * Registered on a MediaRequestHandler through its setListener method.
     */
    public void onChanged(b.d.a.g.e.a.b_2 container);

}
