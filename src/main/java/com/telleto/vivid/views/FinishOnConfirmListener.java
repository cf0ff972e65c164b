/*
 * Dialog button handler that cancels the dialog, finishes the player's activity, and then still
 * sends the media to the device.
 */
package com.telleto.vivid.views;

import android.content.DialogInterface;

class FinishOnConfirmListener implements DialogInterface.OnClickListener {

    final MediaPlayerView player;

    FinishOnConfirmListener(MediaPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        player.activity.finish();
        player.sendToDevice();
    }
}
