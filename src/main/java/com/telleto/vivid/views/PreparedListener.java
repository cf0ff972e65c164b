/*
 * When the video is prepared, hides the loading overlay, status and contact text, unless the
 * transport controls are already showing for this media.
 */
package com.telleto.vivid.views;

import android.media.MediaPlayer;
import android.view.View;

class PreparedListener implements  MediaPlayer.OnPreparedListener {
	final MediaPlayerView owner;
	
	PreparedListener(MediaPlayerView owner) {
		this.owner = owner;
	}
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!owner.controlsShown) {
        	owner.setLoading(View.GONE);
        }
    }
}
