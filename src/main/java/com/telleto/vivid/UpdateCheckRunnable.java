/*
 * Runs when the app is ready and asks the user to update if the installed build is older than the
 * latest known version.
 */
package com.telleto.vivid;

import android.app.AlertDialog;
import android.content.Context;

import com.telleto.AppLog;
import com.telleto.vivid.lite.chromecast.R;

class UpdateCheckRunnable implements Runnable {
	
	final Context context;
	final MainActivity activity;
	final VividApp app;
	
	UpdateCheckRunnable(MainActivity activity, VividApp app, Context context)
	{
		this.activity = activity;
		this.app = app;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			// With an installed versionCode of 12 and a latest of 14 the prompt appears, while an
			// equal or higher code shows nothing. Cancel closes the prompt and OK goes to
			// RetryClickListener; exceptions, such as missing package info, are logged.
			if(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode < app.getLatestVersionCode())
			{
				AlertDialog alert =  MediaUtils.createDialog(context, null, context.getString(R.string.message_update));
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
						new CancelClickListener(this));
				
				alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.ok),
						new RetryClickListener(this));
				alert.show();
				
			}
		} catch (Exception e) {
			AppLog.logException(this, e);
		}
	}
}
