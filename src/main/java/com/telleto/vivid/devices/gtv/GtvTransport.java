package com.telleto.vivid.devices.gtv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportState;

import com.a.a.a.a.a.a_2;
import com.a.a.a.a.b.f;
import com.a.a.a.a.b.h;
import com.a.a.a.a.b.l;
import com.a.a.a.a.b.p;
import com.a.a.a.a.b.q;
import com.telleto.AppLog;
import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.devices.AbstractMediaRenderer;
import com.telleto.vivid.devices.SelectableRenderer;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

/****************************************************************
 * Transport used to send commands to Google TV devices.
 ***************************************************************/
public class GtvTransport extends AbstractMediaRenderer implements h, SelectableRenderer 
{
	/*******************************************
	 * Class logger
	 ******************************************/
	static final Logger LOG = Logger.getLogger(GtvTransport.class.getName());

	/*******************************************
	 * Current session reference
	 ******************************************/
	a_2 castSession;

	/*******************************************
	 * Device the current session is connected to
	 ******************************************/
	q connectedDevice;

	/*******************************************
	 * Reference to GTV device to be controlled
	 ******************************************/
	q deviceInfo;

	/*******************************************
	 * Context used to access system resources
	 ******************************************/
	Context context;

	/*******************************************
	 * Helper passed to the session thread
	 ******************************************/
	private l keyStore;

	/*******************************************
	 * Background thread used to complete connection asynchronously
	 ******************************************/
	private f sessionTask;
	
	/*******************************************
	 * Used to post delayed requests
	 ******************************************/
	private Handler handler;

	/***************************************************************************
	 * Establish new GTV instance
	 **************************************************************************/
	public GtvTransport(q deviceInfo, l keyStore,
			Context context)
	{
		LOG.setLevel(Level.SEVERE);
		
		this.keyStore = keyStore;

		this.deviceInfo = deviceInfo;

		this.context = context;
		
		// The Handler binds to the constructing thread's Looper. Posted requests run on that
		// thread, and constructing on a thread without a Looper throws.
		this.handler = new Handler();
	}

	/***************************************************************************
	 * Send the request after a short delay
	 **************************************************************************/
	@Override
	public void a(p pinListener)
	{
		// Each request runs 2000 ms later through its own GtvAction. Repeated calls are not
		// merged, so every request is sent.
		handler.postDelayed(new GtvAction(this, pinListener), 2000);
	}
	
	
	/***************************************************************************
	 * Handle connection to device
	 **************************************************************************/
	@Override
	public void a(q info, a_2 session)
	{
		// A non-null connectedDevice makes prepare skip starting another session task.
		this.connectedDevice = info;
		this.castSession = session;

		// If media uri already set, send it to be played
		if (null != mediaUri)
		{
			// Media set before the session arrived is sent now, so it plays without another
			// setAVTransportURI call.
			session.a(new Intent(Intent.ACTION_VIEW, Uri
					.parse(mediaUri)));
		}
	}

	/***************************************************************************
	 * Send a key code through the current session
	 **************************************************************************/
	void sendKey(com.google.b.d keyCode)
	{
		// Keys are dropped silently when there is no session, and send errors are swallowed.
		// Callers never learn whether a key arrived.
		try
		{
			if (null != castSession)
			{
				this.castSession.a(keyCode);
			}
		}
		catch (Exception ex)
		{

		}
	}

	/***************************************************************************
	 * Start a session with the device if not connected
	 **************************************************************************/
	@Override
	public boolean prepare()
	{
		try
		{
			// If not already connected, build new request
			if (null == this.connectedDevice)
			{

				// An earlier task gets b() and is released before the new one is created, so at
				// most one task is referenced at a time.
				if (null != this.sessionTask)
				{
					this.sessionTask.b();
					this.sessionTask = null;
				}

				this.connectedDevice = null;

				// Use background thread to create new session
				this.sessionTask = new f(this.deviceInfo,
						this.keyStore, this.context);

				// Register myself for events
				this.sessionTask.a(this);

				// Start background thread
				this.sessionTask.start();
			}
		}
		catch (Exception ex)
		{
			AppLog.logException("GTVTransport", ex);
		}

		// Returns true even while the session is still pending or after creation threw. The
		// session itself only arrives later through a(q, a_2).
		return (true);
	}

	/****************************************************************
	 * Disconnect from device
	 ***************************************************************/
	@Override
	public boolean isAvailable()
	{
		try
		{
			if (null != this.sessionTask)
			{
				// Does nothing when prepare has never created a task.
				this.sessionTask.e();
			}
		}
		catch (Exception ex)
		{
			AppLog.logException("GTVTransport", ex);
		}

		return (true);
	}

	/***************************************************************************
	 * Clear session reference
	 **************************************************************************/
	@Override
	public void d()
	{
		// Without a session, sendKey becomes a no-op and setAVTransportURI takes the reconnect
		// path: the failed connection's device is dropped, so prepare starts a new one.
		this.castSession = null;
		this.connectedDevice = null;
	}

	/***************************************************************************
	 * Handle session ending
	 **************************************************************************/
	@Override
	public void e()
	{
		// Key presses are ignored until a new session is delivered, and the next prepare starts
		// one: the ended session's device is dropped too.
		this.castSession = null;
		this.connectedDevice = null;
	}

	/****************************************************************
	 * getMediaInfo UPnP action
	 ***************************************************************/
	@Override
	public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId)
	{
		// Returns the info built by the last setAVTransportURI. instanceId is ignored.
		return (mediaInfo);
	}

	/***************************************************************************
	 * Pause UPnP action
	 **************************************************************************/
	@Override
	public void pause(UnsignedIntegerFourBytes instanceId)
	{
		LOG.info("Pause");
		// Sends the play/pause toggle key rather than a dedicated pause key.
		sendKey(com.google.b.d.KEYCODE_MEDIA_PLAY_PAUSE);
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
		if (!suppressPlay)
		{
			sendKey(com.google.b.d.KEYCODE_MEDIA_PLAY);
		}

		super.play(instanceId, speed);

		// Set to PLAYING without waiting for any reply from the device.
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
			// Stop any current playback first
			stop(new UnsignedIntegerFourBytes(0));

			// Called before mediaUri, mediaMetadata and currentItem are read below.
			super.setAVTransportURI(instanceId, sourceURI, metaData);

			// Stays TRANSITIONING until play sets PLAYING.
			setTransportState(TransportState.TRANSITIONING);

			// Set user friendly media info (not CSV data)
			// and uri of current item for
			// transport to display
			mediaInfo = new MediaInfo(mediaUri, mediaMetadata, new UnsignedIntegerFourBytes(
					(sourceURI == null) ? 0 : 1), ModelUtil.toTimeString((long)0),
					StorageMedium.NETWORK);

			// Without a current item, only the state and media info change and nothing is sent to
			// the device.
			if (null != currentItem)
			{
				String artist = currentItem.getCreator();

				URI thumbnailUri = MediaUtils.getThumbnailUri(currentItem);
				String thumbnail = (thumbnailUri == null) ? null
						: thumbnailUri.toString();

				// Items of this type set useCachedInfo.
				if (org.jupnp.support.model.item.Photo.class.isAssignableFrom(this.currentItem
						.getClass()))
				{
					this.useCachedInfo = true;
				}
				else
				{
					if (org.jupnp.support.model.item.AudioItem.class.isAssignableFrom(this.currentItem
							.getClass()))
					{
					}
					else
					{
						if (sourceURI.contains("m3u"))
						{
						}
					}
				}

				// If no session, reconnect
				if ((null == this.connectedDevice) || (null == this.castSession))
				{
					// Rebuilds the connection when either the device or the session is missing.
					// The new media is then sent from a(q, a_2) once the session arrives.
					isAvailable();
					prepare();
				}
				else
				{
					// If a session exists send intent to play new media
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(sourceURI));
					// With a live session, the new URI goes out immediately as a view intent.
					this.castSession.a(intent);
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

		// The stop key is sent before the base state update. It is dropped when there is no
		// session.
		sendKey(com.google.b.d.KEYCODE_MEDIA_STOP);
		super.stop(instanceId);
	}
}
