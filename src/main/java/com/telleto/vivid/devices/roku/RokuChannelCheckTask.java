/*
 * Queries the device's installed apps on a background thread and records on the transport whether
 * the expected channel is present, then shows a prompt on the UI thread if asked to.
 * doInBackground and onPostExecute(Object) pass through to the typed queryApps and
 * onPostExecute(Void). The task reads and writes transport.channelFound and appId. It clears
 * channelCheckRunning when done, which lets checkChannel start another check.
 */
package com.telleto.vivid.devices.roku;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.lite.chromecast.R;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class RokuChannelCheckTask extends AsyncTask
{
	final RokuTransport transport;

	final boolean isDevApp;

	final boolean promptUser;

	RokuChannelCheckTask(RokuTransport transport, boolean isDevApp,
			boolean promptUser)
	{
		super();

		this.transport = transport;
		this.isDevApp = isDevApp;
		this.promptUser = promptUser;
	}

	protected Void queryApps(Void... voids)
	{
		try
		{
			List<RokuAppInfo> installedApps = new ArrayList<RokuAppInfo>();
			HttpURLConnection rokuConnection = (HttpURLConnection) transport
					.buildUrl("query/apps", null).openConnection();

			// Get instance of XmlPullParserFactory.
			XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
					.newInstance();

			// Create a new xmlPullParser that is used to
			// interpret and create the results.
			XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();

			// Set the input stream into the parser.
			xmlPullParser.setInput(
					new BufferedInputStream(rokuConnection
							.getInputStream()), null);

			int event = xmlPullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT)
			{
				// getName returns null for events that are not tags; that is harmless because only
				// START_TAG events are examined.
				String name = xmlPullParser.getName();

				if (event == XmlPullParser.START_TAG)
				{
					if ("app".equals(name))
					{
						RokuAppInfo appInfo = new RokuAppInfo(transport);

						appInfo.id = xmlPullParser.getAttributeValue(null,
								"id");
						appInfo.version = xmlPullParser.getAttributeValue(null,
								"version");
						// nextText consumes the text and leaves the parser on the matching end
						// tag, so the next() below moves past the app element.
						appInfo.name = xmlPullParser.nextText();

						installedApps.add(appInfo);

						// Once a match is found, later apps are still collected but are no longer
						// compared.
						if (!transport.channelFound)
						{
							// If dev app, then match text, otherwise use ID
							if (isDevApp)
							{
								// Dev mode matches by name and adopts that app's id as appId,
								// which later launch requests use.
								if (appInfo.name.contains("PlayTo"))
								{
									transport.channelFound = true;
									transport.appId = appInfo.id;
								}
							}
							else
							{
								// The ID comparison ignores case, so an appId of "abc" matches an
								// app whose id is "ABC". Until a match is found, each app
								// overwrites the flag.
								transport.channelFound = ((transport.appId).equalsIgnoreCase(appInfo.id));
							}
						}
					}
				}

				event = xmlPullParser.next();
			}
			rokuConnection.disconnect();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return (null);
	}

	protected void onPostExecute(Void result)
	{
		try
		{
			// This is cleared even when the query threw, so a later prepare can retry the check.
			transport.channelCheckRunning = false;

			RokuTransport.LOG.info("Roku Channel Status: "
					+ (transport.channelFound ? "Found" : "Not Found"));

			// If channel has been found, we are done
			if (!transport.channelFound && promptUser)
			{
				
				AlertDialog dialog = MediaUtils.createDialog(transport.context, null,
						transport.context
								.getString((isDevApp) ? R.string.message_roku_channel
								: R.string.message_roku_add_channel));
				
				// Only the non-dev prompt gets a Cancel button; the dev prompt offers OK alone.
				if (!isDevApp)
				{
					dialog.setButton(DialogInterface.BUTTON_NEUTRAL, 
					transport.context.getString(android.R.string.cancel),
							new RokuCancelListener(this));					
				}
				
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, 
						transport.context.getString(android.R.string.ok),
						new RokuInstallListener(this));
				
				dialog.show();
			}
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// checkChannel executes with new Void[0], so the array's runtime type is Void[] and this
		// cast holds.
		return queryApps((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		onPostExecute((Void) result);
	}
}
