package com.telleto.vivid;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	CancelClickListener2(MainActivity host)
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
