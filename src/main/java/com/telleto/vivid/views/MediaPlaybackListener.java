/*
 * Moves control-point callbacks onto the player activity's UI thread: each transport state is
 * posted as a StateChangeRunnable, and each progress status text as a TitleRunnable. The progress
 * number is dropped.
 */
package com.telleto.vivid.views;

import com.telleto.vivid.SearchCallback;

import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.TransportState;

class MediaPlaybackListener implements SearchCallback {
	final MediaPlayerView owner;
	
	MediaPlaybackListener(MediaPlayerView owner) {
		this.owner = owner;
	}
	@Override
	public void onResult(TransportState state) {
		owner.activity.runOnUiThread(new StateChangeRunnable(this, state));
	}
	@Override
	public void onProgress(String status, int progress) {
		owner.activity.runOnUiThread(new TitleRunnable(this, status));
	}
	@Override
	public boolean accept(Item item) {
		// Trap all events from the control point
		return true;
	}
}
