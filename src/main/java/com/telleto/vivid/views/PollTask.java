/*
 * Timer task that triggers one position poll of the panel on each tick.
 */
package com.telleto.vivid.views;

import java.util.TimerTask;

class PollTask extends TimerTask {
  final PlaybackPanel owner;

  PollTask(PlaybackPanel owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.pollPosition();
  }
}
