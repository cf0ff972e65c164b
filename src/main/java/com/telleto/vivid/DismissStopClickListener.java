/*
 * Dialog button handler that cancels the dialog and then has the activity check the Wi-Fi
 * connection again.
 */
package com.telleto.vivid;

import android.content.DialogInterface;

class DismissStopClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	DismissStopClickListener(MainActivity host)
	{
		this.activity = host;
	}
	
	
	@Override
	// When the dialog box has been submitted
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
		activity.checkWifiConnection();
	}

}
