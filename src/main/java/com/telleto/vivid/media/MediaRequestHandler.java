package com.telleto.vivid.media;

import org.apache.http.protocol.HttpRequestHandler;

public interface MediaRequestHandler extends HttpRequestHandler {

    /**
     * Called by ManagedContainer after its ChangeListener when pending updates reach zero.
     */
    void onChanged(b.d.a.g.e.a.b_2 container);

    void setListener(UpdateListener updateListener);

    b.d.a.g.e.h getResource(String string);

}
