/*
 * Cancel button of the play-to dialog; cancel() also fires any cancel listener before dismissing.
 */
package com.telleto.vivid.views;

import android.content.DialogInterface;

class PlayToCancelListener implements android.content.DialogInterface.OnClickListener {
  final PlayToDialog owner;

  PlayToCancelListener(PlayToDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

}
