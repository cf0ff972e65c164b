package com.telleto.vivid;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Set;

class LastChangeParser extends b.d.a.g.a.b.a_2 {

    public Set<Class<? extends b.d.a.g.d.b_2>> eventTypes = b.d.a.g.a.b.b_2.ALL;

    @Override
    protected b.d.a.g.d.b_2 createValue(String name, Map.Entry<String, String>[] nodes)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // normalise values the base parser cannot handle as sent by some renderers
        if (name.equals("CurrentTransportActions")) {
            // Only the first node is edited, e.g. "Play, Pause, X_DLNA_SeekTime" becomes
            // "Play,Pause,Seek".
            nodes[0].setValue(nodes[0].getValue().replace(", ", ",").replace("X_DLNA_SeekTime", "Seek"));
        } else if (name.equals("TransportStatus")) {
            // Any status other than these two becomes CUSTOM so it still parses.
            if (!"OK".equals(nodes[0].getValue()) && !"ERROR_OCCURED".equals(nodes[0].getValue())) {
                nodes[0].setValue("CUSTOM");
            }
        }
        return super.createValue(name, nodes);
    }

    @Override
    protected Set<Class<? extends b.d.a.g.d.b_2>> getEventedVariables() {
        return b.d.a.g.a.b.b_2.ALL;
    }

    final TransportView screen;

    public LastChangeParser(TransportView screen) {
        this.screen = screen;

        // eventTypes points at the same set getEventedVariables returns, so these removals apply
        // there too.
        eventTypes.remove(b.d.a.g.a.b.u.class);
        eventTypes.remove(b.d.a.g.a.b.s.class);
    }
}
