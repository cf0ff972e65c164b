/*
 * Tracks the UPnP AV transport state of a media renderer on top of AbstractAVTransportService. It
 * holds the loaded URI and metadata, the entry before it for previous(), a queued entry for
 * next(), a playback position and speed, and a transport state with its allowed actions.
 * setTransportState is the one place that changes the state: it recomputes the actions and fires a
 * LastChange event. setAVTransportURI loads media, parses its DIDL metadata to decide whether
 * cached info is used, and sets suppressPlay so that the play() call after it is absorbed. play()
 * starts a PositionPollTask on this renderer's timer, and entering STOPPED cancels it; subclasses
 * supply getMediaInfo.
 */
package com.telleto.vivid.devices;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.model.TransportStatus;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

public abstract class AbstractMediaRenderer extends AbstractAVTransportService {
	final static Logger LOG = Logger.getLogger(AbstractMediaRenderer.class.getName());
	protected TimerTask positionTask;
	/**
	 * Holds the URI that was loaded before the last next() call, which previous() reloads;
	 * mediaUri holds the URI loaded now.
	 */
	protected String currentUri;
	public String mediaUri;
	protected String nextUri;
	protected String currentMetadata;
	public String mediaMetadata;
	protected String nextMetadata;
	public double duration;
	public Item currentItem;
	public MediaInfo mediaInfo;
	/**
	 * Set by setAVTransportURI and cleared by the next play(), which then leaves the state and
	 * polling unchanged.
	 */
	protected boolean suppressPlay;
	/**
	 * True when the loaded DIDL item is an ImageItem; play() then starts no polling.
	 */
	public boolean useCachedInfo=false;
	/**
	 * In seconds; getPositionInfo truncates it, so 75.9 is formatted as 75 seconds.
	 */
	public double position=0;

  /**
   * Case-sensitive substring test anywhere in the URL, so ".../HLS/x" gives false.
   */
  protected boolean isHlsUrl(String url) {
    return (url.contains("hls"));
  }

	/**
	 * Accepts every URI unless a subclass overrides it.
	 */
	public boolean acceptsUri(String uri) {
		return true;
	}

	/**
	 * Reported as text by getTransportInfo, so 1.0 becomes "1.0".
	 */
	protected double playbackSpeed;
	/**
	 * Starts empty to match the initial NO_MEDIA_PRESENT state.
	 */
	protected TransportAction[] transportActions=new TransportAction[0];
	/**
	 * One timer per renderer; PositionPollTask runs on its thread.
	 */
	protected Timer timer = new Timer();
	protected TransportState transportState= TransportState.NO_MEDIA_PRESENT;

	/**
	 * Does nothing when the state is unchanged, so no duplicate event is fired. PLAYING allows
	 * Pause, Stop and Seek, PAUSED_PLAYBACK allows Play and Stop, and every other state allows
	 * none.
	 */
	public void setTransportState(TransportState newState) {
		if (transportState!=newState) {
			transportState=newState;
			if (transportState == TransportState.PLAYING)
				transportActions=new TransportAction[] {TransportAction.Pause, TransportAction.Stop, TransportAction.Seek};
			else if (transportState == TransportState.PAUSED_PLAYBACK)
				transportActions=new TransportAction[] {TransportAction.Play, TransportAction.Stop};
			else
				transportActions=new TransportAction[0];

			// Only STOPPED cancels and clears the poll task, so a later play() schedules a new
			// one; the other states leave polling running.
			if (newState==TransportState.STOPPED&&positionTask!=null) {
				positionTask.cancel();
				positionTask=null;
			}

			// State and allowed actions go out in the same event for the default instance.
			getLastChange().setEventedValue(AbstractAVTransportService.getDefaultInstanceID(), new org.jupnp.support.lastchange.EventedValue[]
					{
							new AVTransportVariable.TransportState(newState),
							new org.jupnp.support.avtransport.lastchange.AVTransportVariable.CurrentTransportActions(transportActions)
					});

			getLastChange().fire(getPropertyChangeSupport());
		}
	}

	public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
		return new UnsignedIntegerFourBytes[]{new UnsignedIntegerFourBytes(0)};
	}
	@Override
	protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
		return transportActions;
	}
	@Override
	public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
		return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
	}
	@Override
	public abstract MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId);
	@Override
	public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
		MediaInfo info = getMediaInfo(instanceId);

		String posText=ModelUtil.toTimeString((long)position);
		return new PositionInfo(0, info.getMediaDuration(), mediaMetadata, mediaUri, posText, posText, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	@Override
	public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
		return new TransportInfo(transportState, TransportStatus.OK, Double.toString(playbackSpeed));
	}
	@Override
	public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
		return new TransportSettings();
	}
	@Override
	public void next(UnsignedIntegerFourBytes instanceId) {
		currentUri=mediaUri;
		currentMetadata=mediaMetadata;
		setAVTransportURI(instanceId, nextUri, nextMetadata);
		nextMetadata=null;
		nextUri=null;
	}
	@Override
	public void pause(UnsignedIntegerFourBytes instanceId) {
		setTransportState(TransportState.PAUSED_PLAYBACK);
	}
	@Override
	public void play(UnsignedIntegerFourBytes instanceId, String speed) {
		// After setAVTransportURI, suppressPlay is true, so this call only clears the flag.
		// Otherwise it enters TRANSITIONING and starts polling after 5 s, then every 5 s; subclass
		// polling moves the state on.
		if (!(useCachedInfo||suppressPlay)) {
			setTransportState(TransportState.TRANSITIONING);
			if (positionTask==null) {
				positionTask = new PositionPollTask(this);
				timer.scheduleAtFixedRate(positionTask, 5000, 5000);
			}
		} else
			suppressPlay=false;
	}
	@Override
	public void previous(UnsignedIntegerFourBytes instanceId) {
		nextUri=mediaUri;
		nextMetadata=mediaMetadata;
		setAVTransportURI(instanceId, currentUri, currentMetadata);
		currentMetadata=null;
		currentUri=null;
	}
	@Override
	public void record(UnsignedIntegerFourBytes instanceId) {
	}

	@Override
	public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
	}

	@Override
	public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String transportUri, String metaData) {
LOG.info("setAVTransportURI: " + transportUri);
		currentItem=null;
		mediaUri=transportUri;
		mediaMetadata = metaData;
		suppressPlay=true;
		setTransportState(TransportState.PLAYING);
		useCachedInfo=false;

		try {
			if (metaData!=null && metaData.length()>0) {
				DIDLParser parser = new DIDLParser();
				// Only the first DIDL item is used; an empty item list throws and ends in the
				// catch.
				currentItem=parser.parse(metaData).getItems().get(0);
				useCachedInfo = currentItem instanceof org.jupnp.support.model.item.ImageItem;
			}
			URI uri = new URI(transportUri);

			getLastChange().setEventedValue(AbstractAVTransportService.getDefaultInstanceID(),
					new org.jupnp.support.lastchange.EventedValue[] {
							new org.jupnp.support.avtransport.lastchange.AVTransportVariable.AVTransportURI(uri),
							new org.jupnp.support.avtransport.lastchange.AVTransportVariable.CurrentTrackURI(uri),
							new org.jupnp.support.avtransport.lastchange.AVTransportVariable.CurrentTrackMetaData(metaData),
							new org.jupnp.support.avtransport.lastchange.AVTransportVariable.AVTransportURIMetaData(metaData)
					});
			getLastChange().fire(getPropertyChangeSupport());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String uri, String metadata) {
		nextUri = uri;
		nextMetadata = metadata;
	}

	@Override
	public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
	}

	@Override
	public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
	}

	@Override
	public void stop(UnsignedIntegerFourBytes instanceId) {
		// Cleared so that a later play() is not absorbed as if an image were loaded.
		useCachedInfo=false;
		setTransportState(TransportState.STOPPED);
	}

}
