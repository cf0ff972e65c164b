/*
 * Dialog button handler that calls retry on the activity of its UpdateCheckRunnable and logs any
 * exception's message as a warning instead of letting it propagate.
 */
package com.telleto.vivid;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	
	final UpdateCheckRunnable host;
	
	RetryClickListener(UpdateCheckRunnable host)
	{
		this.host = host;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			host.activity.retry();
		}
		catch (Exception e)
		{
			MainActivity.logger.warning(e.getMessage());
		}
	}
}
