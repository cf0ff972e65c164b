/*
 * A button handler for the channel prompt. onClick only cancels the dialog and never reads the
 * stored task.
 */
package com.telleto.vivid.devices.roku;

import android.content.DialogInterface;

class RokuCancelListener implements DialogInterface.OnClickListener
{
	final RokuChannelCheckTask task;

	RokuCancelListener(RokuChannelCheckTask task)
	{
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
