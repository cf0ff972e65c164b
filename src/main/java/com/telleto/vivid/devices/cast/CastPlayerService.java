/*
 * Drives a cast receiver as a jupnp AV transport renderer. Connection happens in three stages that
 * ensureConnected steps through. First connect builds and connects client, and ConnectionListener
 * calls ensureConnected again. Then the receiver app is launched, and LaunchCallback sets
 * launched, attaches mediaChannel and runs the pending Runnable. setAVTransportURI supplies a
 * MediaLoader as that Runnable. The status and metadata listeners write transportState, position,
 * duration and mediaInfo back into this object, and teardown resets client, launched and
 * mediaChannel.
 */
package com.telleto.vivid.devices.cast;

import android.content.Context;
import android.support.v7.media.MediaRouter;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.TransportState;

import com.telleto.vivid.devices.AbstractMediaRenderer;
import com.telleto.vivid.devices.SelectableRenderer;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CastPlayerService extends AbstractMediaRenderer implements SelectableRenderer {
	
	static final Logger logger = Logger.getLogger(CastPlayerService.class.getName());
		
	/**
	 * Set by LaunchCallback after a successful launch. stop and teardown clear it so that the next
	 * load launches the app again.
	 */
	boolean launched = false;
	Context context;
	
	CastDevice device;
	MediaRouter router;
	MediaRouter.RouteInfo routeInfo;
	
	Cast.Listener castListener;
	RemoteMediaPlayer.OnStatusUpdatedListener statusListener;
	RemoteMediaPlayer.OnMetadataUpdatedListener metadataListener;
	
	GoogleApiClient client;
	RemoteMediaPlayer mediaChannel;
	
	public CastPlayerService(CastDevice device, Context context, MediaRouter router, MediaRouter.RouteInfo routeInfo) {
		logger.setLevel(Level.SEVERE);
		logger.info("Creating service");
		this.context = context;
		this.device = device;
		this.router = router;
		this.routeInfo = routeInfo;

		castListener = new ApplicationListener(this);	
		statusListener = new MediaStatusListener(this);
		metadataListener = new MetadataListener(this);
    }


	/**
	 * Returns true if building the client and calling connect() throw nothing. The connected event
	 * arrives later in ConnectionListener, which holds onConnected.
	 */
	private boolean connect(final Runnable onConnected) {
		boolean connected = false;
		try {
			Cast.CastOptions config = Cast.CastOptions.builder(device, castListener).build();
			client = new GoogleApiClient.Builder(context)
			.addApi(Cast.API, config)
			.addConnectionCallbacks(new ConnectionListener(this, onConnected))
			.addOnConnectionFailedListener(new ConnectionFailedListener(this))
			.build();
			client.connect();
			logger.info("Cast connection succeeded");
			connected = true;
		} catch (Exception ex) {
			logger.severe(ex.toString());
		}
		
		return connected;
	}
	
	final void attachMediaChannel() {
		logger.info("Attaching Media Channel");
		try {
			if (mediaChannel == null) {
				mediaChannel = new RemoteMediaPlayer();
				mediaChannel.setOnStatusUpdatedListener(statusListener);
				mediaChannel.setOnMetadataUpdatedListener(metadataListener);
			}
			logger.info("Registering MediaChannel namespace");
			// Callbacks are registered each time this runs, including when the channel is reused.
			Cast.CastApi.setMessageReceivedCallbacks(client, mediaChannel.getNamespace(), mediaChannel);
		} catch (Exception ex) {
			logger.warning("Exception while creating media channel: " + ex.toString());
		}
	}

	private void detachMediaChannel() {
		logger.info("trying to detach media channel");
		if (mediaChannel != null) {
			if (mediaChannel != null && Cast.CastApi != null) {
				try {
					Cast.CastApi.removeMessageReceivedCallbacks(client, mediaChannel.getNamespace());
				} catch (IOException e) {
					logger.warning("Failed to detach media channel: " + e.toString());
				}
			}
			mediaChannel = null;
		}
	}
	
	

	final void teardown() {
		logger.info("Tearing down");
		try {
			// stopApplication is sent only when the app was launched. mediaChannel is cleared
			// below in either case.
			if (launched) {
				try {
					Cast.CastApi.stopApplication(client);
					detachMediaChannel();
				} catch (Exception ex) {
					logger.warning("Exception while removing application: " + ex.toString());
				} 
				launched = false;
			}	
			if (client != null) {
				mediaChannel = null;
				if (client.isConnected()) 
					client.disconnect();
				// With client null, the next ensureConnected starts again from connect.
				client = null;
			}
		} catch (Exception ex) {
			logger.severe(ex.getMessage());
		}
		logger.info("Cast connection closed.");
	}

	void ensureConnected(final Runnable onConnected) {
		// A fresh connect returns before launching, and ConnectionListener re-enters here once
		// connected.
		if (client == null) 
			connect(onConnected);
		else if (!launched) {
			// The Runnable travels to LaunchCallback, which runs it only if the launch succeeds.
			Cast.CastApi.launchApplication(client, "CC1AD845", false)
			.setResultCallback(new LaunchCallback(this, onConnected));
		} else {
			// Already launched: the channel is re-attached and the load runs synchronously.
			attachMediaChannel();
			if (onConnected != null)
				onConnected.run();
		}
	}

	@Override
	public boolean prepare() {
		logger.info("Activating");
		if (routeInfo != null)
			router.selectRoute(routeInfo);
		// connect gets a null Runnable, so ConnectionListener does not advance to the launch
		// stage. The app is launched only by a later setAVTransportURI.
		return connect(null);
	}

	@Override
	public boolean isAvailable() {
		logger.info("Deactivating");
		// Tears down unless playing or paused, and reports true either way.
		if (transportState != TransportState.PAUSED_PLAYBACK && transportState != TransportState.PLAYING) 
			teardown();
		return true;
	}

	@Override
	public boolean acceptsUri(String uri) {
		// Refuses any URI that isHlsUrl flags.
		return !isHlsUrl(uri);
	}

	@Override
	public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instance) {
		return mediaInfo;
	}

	@Override
	public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instance) {
		// Milliseconds become whole seconds by long division, so 125400 becomes 125.
		if (mediaChannel != null)
			position = mediaChannel.getApproximateStreamPosition()  / 1000;
		return super.getPositionInfo(instance);
	}
	
	@Override
	public void pause(UnsignedIntegerFourBytes instance) {
		logger.info("Pause");
		try {
			if (mediaChannel != null)
				mediaChannel.pause(client);
		} catch (Exception e) {
			logger.warning("Failed to send pause command");
		}
		super.pause(instance);
	}
	
	@Override
	public void play(UnsignedIntegerFourBytes instance, String speed) {
		logger.info("Play");
		// With suppressPlay nothing is sent to the receiver, but the base state still changes.
		if (!suppressPlay) {
			try {
				if (mediaChannel != null)
					mediaChannel.play(client);
			} catch (Exception e) {
				logger.warning("Failed to send play command");
			}
		}
		super.play(instance, speed);
	}
	
	@Override
	public void seek(UnsignedIntegerFourBytes instance, String unit, String target) {
		try {
			// fromTimeString gives seconds, so "0:02:05" becomes 125 and is sent as 125000 ms.
			if (mediaChannel != null)
				mediaChannel.seek(client, ModelUtil.fromTimeString(target)  * 1000);
		} catch (Exception e) {
			logger.warning("Failed to send play command");
		}
	}

	@Override
	public void setAVTransportURI(UnsignedIntegerFourBytes instance, String uri, String metadata) {
		logger.info("setAVTransportURI");

		// The base call runs first, so its state is set before MediaLoader may run synchronously
		// inside ensureConnected.
		super.setAVTransportURI(instance, uri, metadata);
		
		ensureConnected(new MediaLoader(this, uri, metadata));
	}

	@Override
	public void stop(UnsignedIntegerFourBytes instance) {
		logger.info("Stop");
		try {
			// Without a channel nothing is sent. Otherwise stopping also closes the receiver app
			// and detaches, so the next load relaunches it.
			if (mediaChannel != null) {
				mediaChannel.stop(client);
				Cast.CastApi.stopApplication(client);		
				launched = false;
				detachMediaChannel();
			}
		} catch (Exception e) {
			logger.warning("Failed to send stop command");
		}
		super.stop(instance);
	}
}
