/*
 * Receives GENA events from a renderer's AVTransport service and applies their LastChange payload
 * to the TransportView. Each event's XML is parsed, and transport state, allowed actions, duration
 * and track metadata are routed to the screen. The other subscription callbacks only log.
 */
package com.telleto.vivid;

import java.util.logging.Logger;

class TransportEventListener extends org.jupnp.controlpoint.SubscriptionCallback {
    static final Logger log = Logger.getLogger(TransportEventListener.class.getName());

    final TransportView screen;

    @Override
    public void eventReceived(org.jupnp.model.gena.GENASubscription sub) {
        log.finest("Event: " + sub.getCurrentSequence().getValue());

        // Events without a LastChange variable are ignored.
        org.jupnp.model.state.StateVariableValue lastChange = (org.jupnp.model.state.StateVariableValue) sub.getCurrentValues().get("LastChange");
        if (lastChange != null) {
            // A new parser is built for every event.
            LastChangeParser parser = new LastChangeParser(screen);
            try {
                // escape ampersands so the event XML can be parsed
                String xml = lastChange.toString().replaceAll("&", "&amp;").replaceAll("&&", "&");
                log.finest(xml);

                // Only the first instance ID is read. If there is none, the exception is caught
                // and logged below.
                org.jupnp.support.lastchange.InstanceID inst = (org.jupnp.support.lastchange.InstanceID) parser.parse(xml).getInstanceIDs().get(0);
                for (org.jupnp.support.lastchange.EventedValue val : inst.getValues()) {

                    // The class is compared exactly, so subclasses of these variable types do not
                    // match.
                    if (val.getClass() == org.jupnp.support.avtransport.lastchange.AVTransportVariable.TransportState.class) {
                        org.jupnp.support.model.TransportState state = ((org.jupnp.support.avtransport.lastchange.AVTransportVariable.TransportState) val).getValue();
                        screen.setTransportState(state);
                    } else if (val.getClass() == org.jupnp.support.avtransport.lastchange.AVTransportVariable.CurrentTransportActions.class) {
                        org.jupnp.support.model.TransportAction[] actions = ((org.jupnp.support.avtransport.lastchange.AVTransportVariable.CurrentTransportActions) val).getValue();
                        screen.setCurrentActions(actions);
                    } else if (val.getClass() == org.jupnp.support.avtransport.lastchange.AVTransportVariable.CurrentTrackDuration.class) {
                        // A duration change only resets the device view; the value itself is not
                        // read.
                        screen.deviceView.reset();
                    } else if (val.getClass() == org.jupnp.support.avtransport.lastchange.AVTransportVariable.CurrentTrackMetaData.class) {
                        org.jupnp.support.avtransport.lastchange.AVTransportVariable.CurrentTrackMetaData metadata = (org.jupnp.support.avtransport.lastchange.AVTransportVariable.CurrentTrackMetaData) val;

                        // Metadata is applied on the UI thread, while the other values are set on
                        // the thread delivering the event.
                        screen.activity.runOnUiThread(new TransportStateUpdater(this, metadata));
                    }
                }
                // The screen is redrawn once, after all values in the event are applied, even when
                // none was recognised.
                screen.refreshDisplay();
            } catch (Exception ex) {
                log.warning("Event:" + ex.getMessage());
            }

        }
    }

    @Override
    public void ended(org.jupnp.model.gena.GENASubscription sub, org.jupnp.model.gena.CancelReason reason, org.jupnp.model.message.UpnpResponse responseStatus) {
        log.fine("Ended: " + sub.getSubscriptionId());
    }

    @Override
    public void established(org.jupnp.model.gena.GENASubscription sub) {
        log.fine("Established: " + sub.getSubscriptionId());
    }

    @Override
    public void failed(org.jupnp.model.gena.GENASubscription sub, org.jupnp.model.message.UpnpResponse responseStatus, Exception ex, String defaultMsg) {
        // The library builds the message from the response status and the exception.
        log.severe(createDefaultFailureMessage(responseStatus, ex));
    }

    @Override
    public void eventsMissed(org.jupnp.model.gena.GENASubscription sub, int numberOfMissedEvents) {
        log.fine("Missed events: " + numberOfMissedEvents);
    }

    TransportEventListener(TransportView screen, org.jupnp.model.meta.Service service) {
        super(service);
        this.screen = screen;
    }
}
