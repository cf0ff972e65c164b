/*
 * Runs on the UI thread with one position reply: updates the panel's track views, then whether
 * seeking is enabled.
 */
package com.telleto.vivid.views;

class PositionInfoRunnable implements Runnable {
  final org.jupnp.support.model.PositionInfo trackInfo;
  final PositionInfoCallback owner;

  PositionInfoRunnable(PositionInfoCallback owner, org.jupnp.support.model.PositionInfo trackInfo) {
    this.owner = owner;
    this.trackInfo = trackInfo;
  }

  @Override
  public void run() {
    owner.owner.updateTrackInfo(trackInfo);
    owner.owner.updateSeekEnabled();
  }
}
