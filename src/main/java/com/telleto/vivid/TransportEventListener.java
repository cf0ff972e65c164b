package com.telleto.vivid;

class TransportEventListener extends b.d.a.c.d {

    final TransportView screen;

    @Override
    public void eventReceived(b.d.a.d.b.b_2 sub) {
        log.finest("Event: " + sub.getCurrentSequence().getValue());

        b.d.a.d.g.e lastChange = (b.d.a.d.g.e) sub.getCurrentValues().get("LastChange");
        if (lastChange != null) {
            LastChangeParser parser = new LastChangeParser(screen);
            try {
                // escape ampersands so the event XML can be parsed
                String xml = lastChange.toString().replaceAll("&", "&amp;").replaceAll("&&", "&");
                log.finest(xml);

                // Only the first instance ID is read. An empty list throws, and the catch below
                // only logs it.
                b.d.a.g.d.h inst = (b.d.a.g.d.h) parser.parse(xml).getInstanceIDs().get(0);
                for (b.d.a.g.d.b_2 val : inst.getValues()) {

                    // Exact class checks, so subclasses of these value types are skipped.
                    if (val.getClass() == b.d.a.g.a.b.aa.class) {
                        b.d.a.g.e.bz state = ((b.d.a.g.a.b.aa) val).getValue();
                        screen.setTransportState(state);
                    } else if (val.getClass() == b.d.a.g.a.b.o.class) {
                        b.d.a.g.e.bw[] actions = ((b.d.a.g.a.b.o) val).getValue();
                        screen.setCurrentActions(actions);
                    } else if (val.getClass() == b.d.a.g.a.b.l.class) {
                        screen.deviceView.reset();
                    } else if (val.getClass() == b.d.a.g.a.b.m.class) {
                        b.d.a.g.a.b.m metadata = (b.d.a.g.a.b.m) val;

                        // Metadata is applied through the activity's UI thread. The other values
                        // are applied on the calling thread.
                        screen.activity.runOnUiThread(new TransportStateUpdater(this, metadata));
                    }
                }
                // One refresh after all values, skipped when parsing or any update throws.
                screen.refreshDisplay();
            } catch (Exception ex) {
                log.warning("Event:" + ex.getMessage());
            }

        }
    }

    @Override
    public void ended(b.d.a.d.b.b_2 sub, b.d.a.d.b.a_2 arg1, b.d.a.d.c.m arg2) {
        log.fine("Ended: " + sub.getSubscriptionId());
    }

    @Override
    public void established(b.d.a.d.b.b_2 sub) {
        log.fine("Established: " + sub.getSubscriptionId());
    }

    @Override
    public void failed(b.d.a.d.b.b_2 sub, b.d.a.d.c.m arg1, Exception ex, String arg2) {
        log.severe(createDefaultFailureMessage(arg1, ex));
    }

    @Override
    public void eventsMissed(b.d.a.d.b.b_2 sub, int arg1) {
        log.fine("Missed events: " + arg1);
    }

    TransportEventListener(TransportView screen, b.d.a.d.d.p service) {
        super(service);
        this.screen = screen;
    }
}
