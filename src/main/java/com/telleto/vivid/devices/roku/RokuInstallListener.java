/*
 * Handles the channel prompt's OK button. In dev mode it only closes the dialog; otherwise it
 * starts a RokuLaunchTask, which posts to the device off the UI thread.
 */
package com.telleto.vivid.devices.roku;

import android.content.DialogInterface;

class RokuInstallListener implements DialogInterface.OnClickListener
{
	final RokuChannelCheckTask task;

	RokuInstallListener(RokuChannelCheckTask task)
	{
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (task.isDevApp)
		{
			dialog.cancel();
		}
		else
		{
			RokuLaunchTask launchTask = new RokuLaunchTask(this);

			launchTask.execute(new Void[0]);
		}
	}
}
