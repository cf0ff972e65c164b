/*
 * Adjusts jUPnP's AVTransport LastChange parsing for values that some renderers send in forms the
 * base parser rejects. Each value is rewritten before the base parser builds its evented value.
 */
package com.telleto.vivid;

import java.util.Map;
import java.util.Set;

class LastChangeParser extends org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser {

    public Set<Class<? extends org.jupnp.support.lastchange.EventedValue<?>>> eventTypes = org.jupnp.support.avtransport.lastchange.AVTransportVariable.ALL;

    @Override
    protected org.jupnp.support.lastchange.EventedValue createValue(String name, Map.Entry<String, String>[] nodes)
            throws Exception {
        // normalise values the base parser cannot handle as sent by some renderers
        if (name.equals("CurrentTransportActions")) {
            // For example "Play, Stop, X_DLNA_SeekTime" becomes "Play,Stop,Seek", so every entry
            // is a plain TransportAction name.
            nodes[0].setValue(nodes[0].getValue().replace(", ", ",").replace("X_DLNA_SeekTime", "Seek"));
        } else if (name.equals("TransportStatus")) {
            // Any status other than these two is collapsed to CUSTOM, so an unknown status still
            // parses.
            if (!"OK".equals(nodes[0].getValue()) && !"ERROR_OCCURED".equals(nodes[0].getValue())) {
                nodes[0].setValue("CUSTOM");
            }
        }
        return super.createValue(name, nodes);
    }

    @Override
    protected Set<Class<? extends org.jupnp.support.lastchange.EventedValue<?>>> getEventedVariables() {
        // This returns the same set object that eventTypes refers to, so the constructor's
        // removals apply here too.
        return org.jupnp.support.avtransport.lastchange.AVTransportVariable.ALL;
    }

    final TransportView screen;

    public LastChangeParser(TransportView screen) {
        this.screen = screen;

        // These two storage-media variables are removed from the shared set before any parse, so
        // they are no longer among the variables the parser handles.
        eventTypes.remove(org.jupnp.support.avtransport.lastchange.AVTransportVariable.PossibleRecordStorageMedia.class);
        eventTypes.remove(org.jupnp.support.avtransport.lastchange.AVTransportVariable.PossiblePlaybackStorageMedia.class);
    }
}
