/*
 * Turns user moves of the seek bar into seeks. Progress set by polling arrives with fromUser false
 * and is ignored, so polls don't trigger seeks.
 */
package com.telleto.vivid.views;

import android.widget.SeekBar;

class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
  final PlaybackPanel owner;

  SeekChangeListener(PlaybackPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Each user change while dragging sends its own seek.
    if (fromUser) {
      owner.playback.showMessage("Seeking to new position.");
      owner.seekTo(progress, true);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
