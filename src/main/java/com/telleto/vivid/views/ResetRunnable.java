/*
 * Sets a PlaybackPanel's position and duration texts from the panel's position and duration fields
 * and moves its seek bar back to zero.
 */
package com.telleto.vivid.views;

class ResetRunnable implements Runnable {
  final PlaybackPanel owner;

  ResetRunnable(PlaybackPanel owner) {
    this.owner = owner;
  }

  /**
   * Runs on the UI thread, where the views may be changed.
   */
  @Override
  public void run() {
    owner.positionView.setText(owner.position);
    owner.durationView.setText(owner.duration);
    owner.seekBar.setProgress(0);
  }
}
