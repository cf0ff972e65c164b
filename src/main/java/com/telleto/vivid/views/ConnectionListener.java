/*
 * Refreshes the player's buttons each time the active renderer changes, without looking at the new
 * device itself.
 */
package com.telleto.vivid.views;

import com.telleto.vivid.devices.ActiveListener;

class ConnectionListener implements ActiveListener {

    final MediaPlayerView player;

    ConnectionListener(MediaPlayerView player) {
        this.player = player;
    }

    @Override
    public void onActiveRendererChanged(org.jupnp.model.meta.Device device) {
        player.updateButtons();
    }
}
