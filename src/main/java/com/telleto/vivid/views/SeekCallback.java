/*
 * Seek call carrying a relative time string. A failure is only logged; the next poll sets the seek
 * bar from the renderer's reported position either way.
 */
package com.telleto.vivid.views;

class SeekCallback extends org.jupnp.support.avtransport.callback.Seek {
  final PlaybackPanel owner;

  SeekCallback(PlaybackPanel owner, org.jupnp.model.meta.Service service, String relTime) {
    super(service, relTime);
    this.owner = owner;
  }

  @Override
  public void failure(org.jupnp.model.action.ActionInvocation invocation, org.jupnp.model.message.UpnpResponse operation, String defaultMsg) {
    PlaybackPanel.LOGGER.warning("Seek Failed.");
  }

}
