package com.telleto.vivid.views;

import android.view.View;

class NextClickListener2 implements View.OnClickListener {

    final MediaPlayerView player;

    NextClickListener2(MediaPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View arg0) {
        // Moves one item forward from currentIndex, e.g. 3 becomes 4.
        player.playItemAt(player.currentIndex + 1);
    }
}
