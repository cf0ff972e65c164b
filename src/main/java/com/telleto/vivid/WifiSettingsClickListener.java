/*
 * Dialog button handler that opens the system Wi-Fi settings screen and then shows a long
 * connecting toast.
 */
package com.telleto.vivid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.telleto.vivid.lite.chromecast.R;

class WifiSettingsClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	final Context context;

	WifiSettingsClickListener(MainActivity host, Context context)
	{
		this.activity = host;
		this.context = context;
	}

	
	@Override
	// Switch to the wifi settings
	public void onClick(DialogInterface dialog, int id)
	{
		try
		{
			Intent wifi = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			// If no activity handles the settings intent, the exception is logged as a warning and
			// the toast after this call is never shown.
			activity.startActivity(wifi);
			Toast.makeText(context, context.getString(R.string.connecting), Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			MainActivity.logger.warning(e.getMessage());
		}
	}

}
