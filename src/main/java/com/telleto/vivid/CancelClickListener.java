/*
 * Negative-button handler of the update prompt shown by UpdateCheckRunnable; pressing it cancels
 * the clicked dialog.
 */
package com.telleto.vivid;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
    {
    	final UpdateCheckRunnable updateCheck;
    	
    	CancelClickListener(UpdateCheckRunnable updateCheck)
    	{
    		this.updateCheck = updateCheck;
    	}
    	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Calling cancel() rather than dismiss() also fires any cancel listener set on the
			// dialog.
			dialog.cancel();
		}
    }
