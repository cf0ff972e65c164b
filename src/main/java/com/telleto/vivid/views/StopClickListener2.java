package com.telleto.vivid.views;

import android.view.View;

class StopClickListener2 implements View.OnClickListener {
	final MediaPlayerView owner;
	
	StopClickListener2(MediaPlayerView owner2) {
		owner = owner2;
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
