/*
 * Queries a renderer's transport info and pushes the reported transport state to the view. When
 * the status is anything other than OK, the view's device panel is reset and the display
 * refreshed. run wraps the library call so that an exception is logged at severe level instead of
 * propagating.
 */
package com.telleto.vivid;

class TransportInfoCallback extends org.jupnp.support.avtransport.callback.GetTransportInfo {
    final TransportView screen;

    TransportInfoCallback(TransportView screen, org.jupnp.model.meta.Service transportControl) {
        super(transportControl);
        this.screen = screen;
    }

    @Override
    public void failure(org.jupnp.model.action.ActionInvocation invocation, org.jupnp.model.message.UpnpResponse operation, String defaultMsg) {
        TransportView.log.warning("GetTransportInfoAction Failed: " + operation);
    }

    @Override
    public void received(org.jupnp.model.action.ActionInvocation invocation, org.jupnp.support.model.TransportInfo transportInfo) {
        org.jupnp.support.model.TransportState st = transportInfo.getCurrentTransportState();

        // The state is applied before the status check, so it is set even when the status reports
        // an error.
        screen.setTransportState(st);

        if (transportInfo.getCurrentTransportStatus() != org.jupnp.support.model.TransportStatus.OK) {
            screen.deviceView.reset();
            screen.refreshDisplay();
        }
    }

    @Override
    public void run() {
        try {
            super.run();
        } catch (Exception ex) {
            // Exceptions without a message are logged by their class.
            TransportView.log.severe(ex.getMessage() != null ? ex.getMessage() : ex.toString());
        }
    }
}
