/*
 * Click handler for the player's stop button: it asks the controller of its MediaPlayerView to
 * stop, reading that controller at click time rather than at construction.
 */
package com.telleto.vivid.views;

import android.view.View;

class PlayerStopClickListener implements View.OnClickListener {
	final MediaPlayerView owner;
	
	PlayerStopClickListener(MediaPlayerView owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		try {
			// Errors are swallowed; Stop's visibility follows later state events.
			owner.controller.stop();
		} catch (Exception e) {

		}
	}
}
