package com.telleto.vivid.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telleto.AppLog;

class PlayExternalListener implements DialogInterface.OnClickListener {
	final MediaPlayerView owner;
	final Context context;
	
	PlayExternalListener(MediaPlayerView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.cancel();
			owner.activity.finish();

			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(owner.mediaUrl), "video/*");
			context.startActivity(intent);
		} catch (Exception ex) {
			AppLog.logException("MediaPlayer", ex);
		}
	}
}
