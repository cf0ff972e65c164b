/*
 * A MediaController that finishes the host activity when a back key event reaches it, and still
 * passes that event on to the standard controller handling afterwards.
 */
package com.telleto.vivid.views;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

class BackKeyMediaController extends MediaController {

    final MediaPlayerView player;
    final Activity activity;

    BackKeyMediaController(MediaPlayerView player, Context context, Activity activity) {
        super(context);
        this.player = player;
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // There is no check on the key action, so finish runs for each back key event, both
            // press and release, before the superclass sees it.
            activity.finish();
        }
        return super.dispatchKeyEvent(event);
    }
}
