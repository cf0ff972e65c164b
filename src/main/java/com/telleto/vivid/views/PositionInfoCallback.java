package com.telleto.vivid.views;

/**
 * Fetches position info from the renderer; results are applied on the UI thread.
 */
class PositionInfoCallback extends b.d.a.g.a.a.c {
  final PlaybackPanel owner;

  PositionInfoCallback(PlaybackPanel owner, b.d.a.d.d.p service) {
    super(service);
    this.owner = owner;
  }

  @Override
  public void failure(b.d.a.d.a.g invocation, b.d.a.d.c.m operation, String defaultMessage) {
    PlaybackPanel.LOGGER.warning("GetPositionInfo Failed: " + defaultMessage);
  }

  @Override
  public void received(b.d.a.d.a.g actionInvocation, b.d.a.g.e.bl trackInfo) {
    // Called off the UI thread, so the view update is posted to it.
    owner.activity.runOnUiThread(new PositionInfoRunnable(this, trackInfo));
  }

  @Override
  public void run() {
    try {
      // Errors are logged here and don't reach the timer thread; errors without a message are
      // dropped silently.
      super.run();
    } catch (Exception e) {
      if (e.getMessage() != null) {
        PlaybackPanel.LOGGER.severe(e.getMessage());
      }
    }
  }
}
