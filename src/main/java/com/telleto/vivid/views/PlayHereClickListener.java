/*
 * Play here button: builds an intent for the item the renderer is currently playing and starts an
 * activity with it.
 */
package com.telleto.vivid.views;

import android.content.Intent;
import android.view.View;

import com.telleto.vivid.MediaUtils;

class PlayHereClickListener implements View.OnClickListener {
  final PlaybackPanel owner;

  PlayHereClickListener(PlaybackPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // Nothing happens when there is no current item or no intent. Exceptions, such as no activity
    // accepting the intent, are only printed.
    try {
      org.jupnp.support.model.item.Item item = owner.playback.getCurrentItem();

      if (item != null) {
        Intent intent = MediaUtils.createPlayIntent(owner.activity, item);
        if (intent != null) {
          owner.activity.startActivity(intent);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
