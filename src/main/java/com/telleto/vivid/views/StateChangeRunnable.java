/*
 * Runs on the UI thread for each transport state reported by the control point. Playing or paused
 * shows the stop button, starts the cast session if it is ready, and finishes the player activity;
 * any other state hides the stop button.
 */
package com.telleto.vivid.views;

import android.view.View;

import org.jupnp.support.model.TransportState;

class StateChangeRunnable implements Runnable {
	final MediaPlaybackListener owner;
	final TransportState state;
	
	StateChangeRunnable(MediaPlaybackListener owner, TransportState state) {
		this.owner = owner;
		this.state = state;
	}
	@Override
	public void run() {
	    MediaPlayerView.logger.info("New State: " + state.toString());
	    
		if (state == TransportState.PLAYING ||
			state == TransportState.PAUSED_PLAYBACK) {
			
			owner.owner.stopButton.setVisibility(View.VISIBLE);
			
			if (owner.owner.session != null && owner.owner.session.isReady()) {
			    owner.owner.session.start();
			}
			
    		owner.owner.activity.finish();
		} else {
			owner.owner.stopButton.setVisibility(View.GONE);
		}
	}
}
