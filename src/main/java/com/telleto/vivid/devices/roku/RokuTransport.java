package com.telleto.vivid.devices.roku;

import android.content.Context;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportState;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.VividApp;
import com.telleto.vivid.devices.AbstractMediaRenderer;
import com.telleto.vivid.devices.SelectableRenderer;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Drives the device through HTTP commands under baseUrl: key presses, app launch and input.
 */
public class RokuTransport extends AbstractMediaRenderer  implements SelectableRenderer 
{
	/*******************************************
	 * Class logger
	 ******************************************/
	static final Logger LOG = Logger.getLogger(RokuTransport.class.getName());

	/*******************************************
	 * Reference to current app context for acquiring resources
	 ******************************************/
	Context context;

	/*******************************************
	 * Base URL used to send commands
	 ******************************************/
	String baseUrl;

	/*******************************************
	 * Roku app id used to launch playback, 'dev' by default
	 ******************************************/
	String appId = "dev";

	/*******************************************
	 * True if appId has been found
	 ******************************************/
	boolean channelFound = false;

	/*******************************************
	 * True when a channel check is underway
	 ******************************************/
	boolean channelCheckRunning;

	/*******************************************
	 * Playback duration limit sent to the channel, 0 for none
	 ******************************************/
	int durationLimit = 0;


	/****************************************************************
	 * Establish new Roku instance
	 ***************************************************************/
	public RokuTransport(String url, Context context)
	{
		this.baseUrl = url;

		if (!this.baseUrl.endsWith("/"))
		{
			this.baseUrl += "/";
		}

		this.context = context;

		LOG.setLevel(Level.SEVERE);

		try
		{
			// Setup tasks for channel post setup
			VividApp app = (VividApp) context.getApplicationContext();
			// Deferred until the app is ready. The task sets appId, checks the channel without
			// prompting and may set durationLimit.
			app.runWhenReady(new RokuSetupTask(this, app));
		}
		catch (Exception ex)
		{
			// When setup cannot be scheduled, appId stays "dev" and durationLimit stays 0.
			LOG.severe(ex.getMessage());
		}
	}

	/***************************************************************
	 * Send an HTTP request to the Roku device
	 ***************************************************************/
	protected HttpURLConnection sendRequest(String operation, String command,
			String params)
	{
		HttpURLConnection retval = null;

		try
		{
			URL url = buildUrl(command, params);
			retval = (HttpURLConnection) url.openConnection();

			retval.setUseCaches(false);
			retval.setDoOutput(true);

			retval.setRequestMethod(operation);
			retval.setRequestProperty("Connection", "Keep-Alive");

			// Send the request
			retval.connect();
			// Reading the response code makes the request complete. The body is not read; the
			// connection is closed here.
			retval.getResponseCode();
			retval.disconnect();
		}
		catch (Exception e)
		{
			LOG.severe("Failed to make a connection to Roku");
			// Any failure returns null. The callers in this file ignore the result.
			retval = null;
		}

		return (retval);
	}

	/*******************************************
	 * Builds a URL based on user command and a list of parameters for that command.
	 ******************************************/
	public URL buildUrl(String action, String params)
	{
		URL retval = null;

		try
		{
			StringBuilder urlBuilder = new StringBuilder();
			// action is appended unencoded, so "keypress/Home" yields baseUrl + "keypress/Home".
			urlBuilder.append(baseUrl).append(action);

			if (null != params)
			{
				// params are appended raw after "?", so they must already be URL-encoded.
				urlBuilder.append("?").append(params);
			}

			String str = urlBuilder.toString();

			// A malformed URL returns null.
			retval = new URL(str);
		}
		catch (MalformedURLException e)
		{
		}

		return (retval);
	}

	/***************************************************************************
	 * Check that assumed channel is installed on Roku device
	 **************************************************************************/
	void checkChannel(boolean showSideloadMessage)
	{
		// The flag prevents overlapping checks. Only the task's onPostExecute clears it.
		if (!channelCheckRunning)
		{
			LOG.info("Checking for Roku Channel");

			this.channelCheckRunning = true;

			// "dev" means the task matches by app name. Any other id is matched by id.
			final boolean isDevApp = ("dev").equalsIgnoreCase(this.appId);

			try
			{
				RokuChannelCheckTask task = new RokuChannelCheckTask(this,
						isDevApp, showSideloadMessage);

				task.execute(new Void[0]);
			}
			catch (Exception ex)
			{

			}
		}
	}

	@Override
	public boolean prepare()
	{
		boolean retval = true;

		// Checks with a prompt until a channel has been found. After that, prepare does nothing.
		if (!channelFound)
		{
			checkChannel(true);
		}

		return (retval);
	}

	@Override
	public boolean isAvailable()
	{
		return (true);
	}

	/***************************************************************************
	 * URL-encode a request parameter
	 **************************************************************************/
	String urlEncode(final String param) throws UnsupportedEncodingException
	{
		// Form encoding in UTF-8, so "a b&c" becomes "a+b%26c". A null param throws.
		return URLEncoder.encode(param, "UTF-8");
	}

	/***************************************************************************
	 * Send input parameters to the running channel
	 **************************************************************************/
	void sendInput(String params)
	{
		try
		{
			// Parameters are built into the command string after "input?", so buildUrl gets no
			// separate query.
			sendRequest("POST", "input?" + params, null);
		}
		catch (Exception ex)
		{

		}
	}

	/***************************************************************************
	 * Send a key press to the Roku device
	 **************************************************************************/
	void sendKeypress(String keyCode)
	{
		try
		{
			sendRequest("POST", "keypress/" + keyCode, null);
		}
		catch (Exception ex)
		{

		}
	}

	/***************************************************************************
	 * getMediaInfo UPnP action
	 **************************************************************************/
	@Override
	public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId)
	{
		return (this.mediaInfo);
	}

	/***************************************************************************
	 * Pause UPnP action
	 **************************************************************************/
	@Override
	public void pause(UnsignedIntegerFourBytes instanceId)
	{
		LOG.info("Pause");
		// Sends the same "Play" key that play uses.
		sendKeypress("Play");
		super.pause(instanceId);
	}

	/***************************************************************************
	 * play UPnP action
	 **************************************************************************/
	@Override
	public void play(UnsignedIntegerFourBytes instanceId, String speed)
	{
		LOG.info("Play");

		// Make sure player is visible before issuing play action
		if (!this.suppressPlay)
		{
			sendKeypress("Play");
		}

		super.play(instanceId, speed);

		setTransportState(TransportState.PLAYING);
	}

	/***************************************************************************
	 * seek UPnP action (not supported)
	 **************************************************************************/
	@Override
	public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target)
	{
	}

	/***************************************************************************
	 * setAVTransporURI UPnP action
	 **************************************************************************/
	@Override
	public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String sourceURI,
			String metaData)
	{
		LOG.info("setAVTransportURI");

		try
		{
			// Read before the base call so it holds the value from the previous item.
			boolean switchingToImage = this.useCachedInfo;

			super.setAVTransportURI(instanceId, sourceURI, metaData);

			setTransportState(TransportState.TRANSITIONING);

			// Set user friendly media info (not CSV data)
			// and uri of current item for transport to display
			this.mediaInfo = new MediaInfo(mediaUri, mediaMetadata,
					new UnsignedIntegerFourBytes((sourceURI == null) ? 0 : 1),
					ModelUtil.toTimeString((long)0),
					StorageMedium.NETWORK);

			if (null != currentItem)
			{
				// Defaults to mp4. Images use jpg, items of the type checked below use mp3, and
				// URIs containing "m3u" use hls.
				String type = "mp4";
				String thumbnail = null;
				String artist = currentItem.getCreator();

				URI thumbnailUri = MediaUtils.getThumbnailUri(currentItem);
				thumbnail = thumbnailUri == null ? thumbnail : thumbnailUri.toString();

				if (this.useCachedInfo)
				{
					type = "jpg";
				}
				else
				{
					if (org.jupnp.support.model.item.AudioItem.class.isAssignableFrom(this.currentItem
							.getClass()))
					{
						type = "mp3";
					}
					else
					{
						if (sourceURI.contains("m3u"))
						{
							type = "hls";
						}
					}
				}

				// The item's title must not be null, because urlEncode throws on null.
				String params = "url=" + urlEncode(sourceURI) +
						"&streamFormat=" + type + "&title=" + urlEncode(currentItem.getTitle());

				if (artist != null)
				{
					params += ("&artist=" + urlEncode(artist));
				}
				if (thumbnail != null)
				{
					params += ("&thumb=" + urlEncode(thumbnail));
				}

				// 0 means no limit, and the parameter is omitted.
				if (durationLimit > 0)
				{
					params += ("&durationLimit=" + durationLimit);
				}

				// Staying on images: send input to the running channel
				if (switchingToImage && this.useCachedInfo)
				{
					// From image to image, the running channel gets the new parameters as input
					// instead of being relaunched.
					sendInput(params);
				}
				else
				{
					// Otherwise Home is pressed first, then appId is launched with the parameters.
					sendKeypress("Home");
					sendRequest("POST", "launch/" + appId, params);
				}
			}
		}
		catch (Exception ex)
		{
			// Errors are only printed, so the caller sees the call succeed.
			ex.printStackTrace();
		}
	}

	/***************************************************************************
	 * stop UPnP action
	 **************************************************************************/
	@Override
	public void stop(UnsignedIntegerFourBytes instanceId)
	{
		LOG.info("Stop");

		// Stop presses Home.
		sendKeypress("Home");

		super.stop(instanceId);
	}
}
