package com.telleto.vivid.views;

class PositionInfoRunnable implements Runnable {
  final b.d.a.g.e.bl trackInfo;
  final PositionInfoCallback owner;

  PositionInfoRunnable(PositionInfoCallback owner, b.d.a.g.e.bl trackInfo) {
    this.owner = owner;
    this.trackInfo = trackInfo;
  }

  /**
   * Runs on the UI thread, where the views may be changed.
   */
  @Override
  public void run() {
    owner.owner.updateTrackInfo(trackInfo);
    owner.owner.updateSeekEnabled();
  }
}
