/*
 * Stop button: shows a status message, then stops playback through the panel.
 */
package com.telleto.vivid.views;

import android.view.View;

class StopClickListener implements View.OnClickListener {
  final PlaybackPanel owner;

  StopClickListener(PlaybackPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.playback.showMessage("Stopping playback");
    owner.stopPlayback();
  }
}
