/*
 * Sends one POST launch request to the Roku from a background thread, passing the transport's
 * appId as contentId. Failures are logged as warnings, and the completion step does nothing.
 */
package com.telleto.vivid.devices.roku;

import android.os.AsyncTask;

class RokuLaunchTask extends AsyncTask
{
	final RokuInstallListener listener;

	RokuLaunchTask(RokuInstallListener listener)
	{
		super();

		this.listener = listener;
	}

	protected Void launchChannel(Void... voids)
	{
		try
		{
			// sendRequest catches its own connection failures and returns null without throwing,
			// so this catch sees only other exceptions.
			listener.task.transport.sendRequest("POST", "launch/11",
					"contentId=" + listener.task.transport.appId);
		}
		catch (Exception ex)
		{
			RokuTransport.LOG.warning(ex.getMessage());
		}

		return (null);
	}

	protected void onLaunched(Void result)
	{

	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return launchChannel((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		onLaunched((Void) result);
	}
}
