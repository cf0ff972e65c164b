/*
 * Reports the renderer's currently allowed transport actions to the screen. jUPnP invokes the
 * action when run() is called and then calls received() or failure(). A successful reply stores
 * the action array on the TransportView and redraws it. Failures are only logged, so the screen
 * keeps whatever actions it had before.
 */
package com.telleto.vivid;

class CurrentActionsCallback extends org.jupnp.support.avtransport.callback.GetCurrentTransportActions {
    final TransportView screen;

    CurrentActionsCallback(TransportView screen, org.jupnp.model.meta.Service transportControl) {
        super(transportControl);
        this.screen = screen;
    }

    @Override
    public void failure(org.jupnp.model.action.ActionInvocation invocation, org.jupnp.model.message.UpnpResponse operation, String defaultMsg) {
        TransportView.log.warning("GetCurrentTransportActions Failed: " + defaultMsg);
    }

    @Override
    public void received(org.jupnp.model.action.ActionInvocation invocation, org.jupnp.support.model.TransportAction[] actions) {
        // Actions are stored before the redraw so refreshDisplay sees the new set.
        screen.setCurrentActions(actions);
        screen.refreshDisplay();
    }

    @Override
    public void run() {
        try {
            // Exceptions thrown while invoking are logged instead of reaching the thread that runs
            // this task.
            super.run();
        } catch (Exception ex) {
            TransportView.log.severe(ex.getMessage());
        }
    }
}
