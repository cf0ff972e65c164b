package com.telleto.vivid.devices;

import b.d.a.g.a.c;

import java.util.TimerTask;

/**
 * Polls a MediaRenderer's position
 */
class PositionPollTask extends TimerTask {
  final AbstractMediaRenderer renderer;

  PositionPollTask(AbstractMediaRenderer _renderer) {
    super();
    renderer = _renderer;
  }

  @Override
  public void run() {
    try {
      renderer.getMediaInfo(c.getDefaultInstanceID());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
