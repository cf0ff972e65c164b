/*
 * Previous button: shows a status message, then asks the playback controller for the previous
 * item.
 */
package com.telleto.vivid.views;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
  final PlaybackPanel owner;

  PreviousClickListener(PlaybackPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.playback.showMessage("Playing Previous");
    owner.playback.playPrevious();
  }
}
