package com.telleto.vivid;

class TransportInfoCallback2 extends b.d.a.g.a.a.d {
    final TransportView screen;

    TransportInfoCallback2(TransportView screen, b.d.a.d.d.p transportControl) {
        super(transportControl);
        this.screen = screen;
    }

    @Override
    public void failure(b.d.a.d.a.g invocation, b.d.a.d.c.m operation, String defaultMsg) {
        TransportView.log.warning("GetTransportInfoAction Failed: " + operation);
    }

    @Override
    public void received(b.d.a.d.a.g invocation, b.d.a.g.e.bx transportInfo) {
        // The state is always applied. A reset and redraw happen only when the status is not OK.
        b.d.a.g.e.bz st = transportInfo.getCurrentTransportState();

        screen.setTransportState(st);

        if (transportInfo.getCurrentTransportStatus() != b.d.a.g.e.ca.OK) {
            screen.deviceView.reset();
            screen.refreshDisplay();
        }
    }

    @Override
    public void run() {
        try {
            super.run();
        } catch (Exception ex) {
            // Exceptions without a message are dropped without any log.
            if (ex.getMessage() != null) {
                TransportView.log.severe(ex.getMessage());
            }
        }
    }
}
