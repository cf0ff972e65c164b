/*
 * Supplies the centered text views that a ViewSwitcher swaps between for the player's status text.
 */
package com.telleto.vivid.views;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telleto.vivid.lite.chromecast.R;

class StatusTextViewFactory implements ViewSwitcher.ViewFactory {

    final MediaPlayerView player;

    StatusTextViewFactory(MediaPlayerView player) {
        this.player = player;
    }

    @Override
    public View makeView() {
        final TextView retTextView = new TextView(player.context);
        retTextView.setGravity(Gravity.CENTER);
        final float imgTextSize = player.context.getResources().getDimension(R.dimen.media_player_status_size);
        // getDimension already returns pixels scaled for the display, so the size is set in PX
        // units to avoid scaling it a second time.
        retTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, imgTextSize);
        return retTextView;
    }
}
