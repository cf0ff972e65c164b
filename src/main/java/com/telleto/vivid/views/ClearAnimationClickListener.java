/*
 * Click handler that first stops the player's send button animation and then sends the current
 * media to the device.
 */
package com.telleto.vivid.views;

import android.view.View;

class ClearAnimationClickListener implements View.OnClickListener {

    final MediaPlayerView player;

    ClearAnimationClickListener(MediaPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.sendButton.clearAnimation();
        player.sendToDevice();
    }
}
