/*
 * Shows a progress status in the player's status switcher with underscores turned into spaces, so
 * "LOADING_MEDIA" becomes "LOADING MEDIA".
 */
package com.telleto.vivid.views;

class TitleRunnable implements Runnable {
	final MediaPlaybackListener owner;
	final String title;
	
	TitleRunnable(MediaPlaybackListener owner, String title) {
		this.owner = owner;
		this.title = title;
	}
	@Override
	public void run() {
		owner.owner.statusView.setText(title.replace('_', ' '));
	}
}
