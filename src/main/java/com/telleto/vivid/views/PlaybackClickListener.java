/*
 * Click handler that only calls the player's addToQueue.
 */
package com.telleto.vivid.views;

import android.view.View;

class PlaybackClickListener implements View.OnClickListener {

    final MediaPlayerView player;

    PlaybackClickListener(MediaPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.addToQueue();
    }
}
