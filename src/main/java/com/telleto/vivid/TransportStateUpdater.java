/*
 * Applies a track-metadata event to the screen on the UI thread.
 */
package com.telleto.vivid;

import org.apache.commons.lang3.StringEscapeUtils;

class TransportStateUpdater implements Runnable {
    final TransportEventListener parent;
    final org.jupnp.support.avtransport.lastchange.AVTransportVariable.CurrentTrackMetaData event;

    @Override
    public void run() {
        try {
            // XML entities are unescaped first, for example "&lt;" becomes "<", so updateMetadata
            // gets the raw DIDL text.
            String metadata = StringEscapeUtils.unescapeXml(event.getValue());
            parent.screen.updateMetadata(metadata);
        } catch (Exception e) {
            // Failures are printed rather than thrown, so the UI thread keeps running.
            e.printStackTrace();
        }
    }

    TransportStateUpdater(TransportEventListener parent, org.jupnp.support.avtransport.lastchange.AVTransportVariable.CurrentTrackMetaData event) {
        this.parent = parent;
        this.event = event;
    }

}
