/*
 * Timer task that waits for the player's video to be playing. It then posts the control-hiding
 * step to the UI thread and cancels and drops the player's position timer, so polling stops.
 */
package com.telleto.vivid.views;

import java.util.TimerTask;

class PlaybackPollTask extends TimerTask {

    final MediaPlayerView player;

    PlaybackPollTask(MediaPlayerView player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            if (player.videoView.isPlaying() == true) {
                player.activity.runOnUiThread(new HideControlsRunnable(this));
                player.positionTimer.cancel();
                player.positionTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
