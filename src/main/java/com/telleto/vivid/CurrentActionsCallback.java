package com.telleto.vivid;

class CurrentActionsCallback extends b.d.a.g.a.a.a_2 {
    final TransportView screen;

    CurrentActionsCallback(TransportView screen, b.d.a.d.d.p transportControl) {
        super(transportControl);
        this.screen = screen;
    }

    @Override
    public void failure(b.d.a.d.a.g invocation, b.d.a.d.c.m operation, String defaultMsg) {
        TransportView.log.warning("GetCurrentTransportActions Failed: " + defaultMsg);
    }

    @Override
    public void received(b.d.a.d.a.g invocation, b.d.a.g.e.bw[] actions) {
        // Actions are applied and the screen redrawn in the same callback.
        screen.setCurrentActions(actions);
        screen.refreshDisplay();
    }

    @Override
    public void run() {
        // Exceptions from the call are logged instead of reaching the thread that runs it.
        try {
            super.run();
        } catch (Exception ex) {
            TransportView.log.severe(ex.getMessage());
        }
    }
}
