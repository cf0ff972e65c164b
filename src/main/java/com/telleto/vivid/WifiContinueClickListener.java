/*
 * A dialog click listener that cancels the dialog whichever button was pressed; cancelling also
 * fires any cancel listener the dialog has.
 */
package com.telleto.vivid;

import android.content.DialogInterface;

class WifiContinueClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	WifiContinueClickListener(MainActivity host)
	{
		this.activity = host;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		// Only cancels the dialog; the stored activity is not used here.
		dialog.cancel();
	}

}
