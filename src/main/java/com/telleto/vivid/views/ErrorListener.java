/*
 * Sends every MediaPlayer error, whatever its codes, to the owner's showErrorDialog, whose result
 * reports whether the error was handled.
 */
package com.telleto.vivid.views;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
	final MediaPlayerView owner;
	
	ErrorListener(MediaPlayerView owner) {
		this.owner = owner;
	}
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return owner.showErrorDialog();
    }
}
