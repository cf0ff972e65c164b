/*
 * Next button: shows a status message, then asks the playback controller to play the next item.
 */
package com.telleto.vivid.views;

import android.view.View;

class NextClickListener implements View.OnClickListener {
  final PlaybackPanel owner;

  NextClickListener(PlaybackPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.playback.showMessage("Playing Next");
    owner.playback.playNext();
  }
}
