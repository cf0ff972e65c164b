/*
 * Click handler for the player's previous button: it reads the view's currentIndex and asks
 * MediaPlayerView.playItemAt for the index before it, with no range check of its own.
 */
package com.telleto.vivid.views;

import android.view.View;

class PlayerPreviousClickListener implements View.OnClickListener {

    final MediaPlayerView player;

    PlayerPreviousClickListener(MediaPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        // Moves one item back from currentIndex; at 0 this passes -1.
        player.playItemAt(player.currentIndex - 1);
    }
}
