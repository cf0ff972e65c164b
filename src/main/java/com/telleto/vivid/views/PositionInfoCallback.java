/*
 * GetPositionInfo call for the panel's renderer: a reply is handed to the UI thread for display,
 * and a failure is only logged as a warning.
 */
package com.telleto.vivid.views;

class PositionInfoCallback extends org.jupnp.support.avtransport.callback.GetPositionInfo {
  final PlaybackPanel owner;

  PositionInfoCallback(PlaybackPanel owner, org.jupnp.model.meta.Service service) {
    super(service);
    this.owner = owner;
  }

  @Override
  public void failure(org.jupnp.model.action.ActionInvocation invocation, org.jupnp.model.message.UpnpResponse operation, String defaultMessage) {
    PlaybackPanel.LOGGER.warning("GetPositionInfo Failed: " + defaultMessage);
  }

  @Override
  public void received(org.jupnp.model.action.ActionInvocation actionInvocation, org.jupnp.support.model.PositionInfo trackInfo) {
    // received runs on a UPnP thread, while views may only change on the UI thread.
    owner.activity.runOnUiThread(new PositionInfoRunnable(this, trackInfo));
  }

  @Override
  public void run() {
    // Exceptions from the invocation stop here; only those that carry a message are logged.
    try {
      super.run();
    } catch (Exception e) {
      if (e.getMessage() != null) {
        PlaybackPanel.LOGGER.severe(e.getMessage());
      }
    }
  }
}
