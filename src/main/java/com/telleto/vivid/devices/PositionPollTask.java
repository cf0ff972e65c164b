/*
 * A timer task that, on each run, calls the renderer's getMediaInfo for the default instance,
 * which subclasses use to refresh position and state. Exceptions are printed and swallowed,
 * because an uncaught one would end the Timer thread.
 */
package com.telleto.vivid.devices;

import org.jupnp.support.avtransport.AbstractAVTransportService;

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
      renderer.getMediaInfo(AbstractAVTransportService.getDefaultInstanceID());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
