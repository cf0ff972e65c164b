/*
 * Click handler for the player's next button: it reads the view's currentIndex and asks
 * MediaPlayerView.playItemAt for the following index, with no range check of its own.
 */
package com.telleto.vivid.views;

import android.view.View;

class PlayerNextClickListener implements View.OnClickListener {

    final MediaPlayerView player;

    PlayerNextClickListener(MediaPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        // Moves one item forward from currentIndex, e.g. 3 becomes 4.
        player.playItemAt(player.currentIndex + 1);
    }
}
