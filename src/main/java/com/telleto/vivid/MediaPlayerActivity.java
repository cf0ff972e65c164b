/*
 * A one-screen activity: it builds the player view, stops if the view has finished it, and
 * otherwise passes the intent's data and extras to playMedia once, at creation.
 */
package com.telleto.vivid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.telleto.vivid.views.MediaPlayerView;

/**
 * Plays one media URL on the phone in a MediaPlayerView, from where it can be sent, queued or
 * stopped. The data is the media URL. MediaUtils.createPlayIntent puts mediaType and either
 * metadata (DIDL) or title and thumbUrl; MediaWebView puts originatingUrl, title, thumbUrl,
 * mediaType, forceProxy, isFree and needsHLS.
 */
public class MediaPlayerActivity extends Activity {
	MediaPlayerView playerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a device manager the view finishes this activity and inflates nothing.
		playerView = new MediaPlayerView(this);
		setContentView(playerView);
		if (isFinishing()) {
			return;
		}
		// Set here for the starting orientation and again in onConfigurationChanged. Android calls
		// that only for changes the activity handles itself; other changes recreate the activity
		// and come back through here.
		playerView.setOrientation(getResources().getConfiguration().orientation);

		// A free site may be queued from the player off the local network too.
		Intent intent = getIntent();
		// Missing string extras arrive as null and missing flags as false.
		playerView.playMedia(intent.getDataString(), intent.getStringExtra("mediaType"),
				intent.getStringExtra("metadata"), intent.getStringExtra("title"),
				intent.getStringExtra("thumbUrl"), intent.getStringExtra("originatingUrl"),
				intent.getBooleanExtra("forceProxy", false), intent.getBooleanExtra("isFree", false),
				intent.getBooleanExtra("needsHLS", false));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		playerView.setOrientation(newConfig.orientation);
	}
}
