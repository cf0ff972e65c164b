package com.telleto.vivid;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
    {
    	final UpdateCheckRunnable updateCheck;
    	
    	CancelClickListener(UpdateCheckRunnable updateCheck1)
    	{
    		updateCheck = updateCheck1;
    	}
    	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			dialog.cancel();
		}
    }
