/*
 * UI-thread step posted by the polling task that marks the player's controls hidden and removes
 * its status and contact views from layout.
 */
package com.telleto.vivid.views;

import android.view.View;

class HideControlsRunnable implements Runnable {

    final PlaybackPollTask timerTask;

    HideControlsRunnable(PlaybackPollTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.player.controlsShown = false;
        timerTask.player.statusView.setVisibility(View.GONE);
        timerTask.player.contactView.setVisibility(View.GONE);
    }
}
