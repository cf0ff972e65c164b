package com.telleto.vivid.views;

import android.view.View;

class PreviousClickListener2 implements View.OnClickListener {

    final MediaPlayerView player;

    PreviousClickListener2(MediaPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View arg0) {
        // Moves one item back from currentIndex; at 0 this passes -1.
        player.playItemAt(player.currentIndex - 1);
    }
}
