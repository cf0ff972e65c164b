package com.telleto.vivid.views;

/**
 * Sends a Seek to relTime. On failure the bar stays at the dragged spot until the next poll resets
 * it.
 */
class SeekCallback extends b.d.a.g.a.a.g {
  final PlaybackPanel owner;

  SeekCallback(PlaybackPanel owner, b.d.a.d.d.p service, String relTime) {
    super(service, relTime);
    this.owner = owner;
  }

  @Override
  public void failure(b.d.a.d.a.g invocation, b.d.a.d.c.m operation, String defaultMsg) {
    PlaybackPanel.LOGGER.warning("Seek Failed.");
  }

}
