package com.telleto.vivid;

/**
 * Runs on the UI thread. Metadata that fails to parse is printed, and updateMetadata is not
 * called, so the screen keeps what it had.
 */
class TransportStateUpdater implements Runnable {
    final TransportEventListener parent;
    final b.d.a.g.a.b.m event;

    @Override
    public void run() {
        try {
            b.a.a.a.b_2 metadata = b.a.a.a.b_2.a(event.getValue());
            parent.screen.updateMetadata(metadata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TransportStateUpdater(TransportEventListener parent, b.d.a.g.a.b.m event) {
        this.parent = parent;
        this.event = event;
    }

}
