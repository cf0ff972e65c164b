package com.telleto.vivid.devices;

import b.d.a.d.g_2;
import b.d.a.d.h.ak;
import b.d.a.g.a.b.aa;
import b.d.a.g.a.c;
import b.d.a.g.c.d;
import b.d.a.g.e.b.e;
import b.d.a.g.e.bg;
import b.d.a.g.e.bh;
import b.d.a.g.e.bl;
import b.d.a.g.e.bu;
import b.d.a.g.e.bw;
import b.d.a.g.e.bx;
import b.d.a.g.e.by;
import b.d.a.g.e.bz;
import b.d.a.g.e.ca;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

/**
 * Serves a single instance, id 0. Previous, current and next URIs act as a three-slot history that
 * next() and previous() shift.
 */
public abstract class AbstractMediaRenderer extends c {
	final static Logger LOG = Logger.getLogger(AbstractMediaRenderer.class.getName());
	protected TimerTask positionTask;
	protected String currentUri;
	public String mediaUri;
	protected String nextUri;
	protected String currentMetadata;
	public String mediaMetadata;
	protected String nextMetadata;
	public double duration;
	public e currentItem;
	public bh mediaInfo;
	protected boolean suppressPlay;
	public boolean useCachedInfo=false;
	public double position=0;

  protected boolean isHlsUrl(String url) {
    // Plain substring test, so "hls" anywhere in the URL matches, including the host or query. A
    // null url throws.
    return (url.contains("hls"));
  }

	public boolean acceptsUri(String uri) {
		return true;
	}

	protected double playbackSpeed;
	protected bw[] transportActions=new bw[0];
	protected Timer timer = new Timer();
	protected bz transportState= bz.NO_MEDIA_PRESENT;

	public void setTransportState(bz newState) {
		// Repeated states are ignored, so no event fires for them. Entering STOPPED cancels
		// polling, so the next play() schedules a new poll.
		if (transportState!=newState) {
			transportState=newState;
			if (transportState == bz.PLAYING)
				transportActions=new bw[] {bw.Pause, bw.Stop, bw.Seek};
			else if (transportState == bz.PAUSED_PLAYBACK)
				transportActions=new bw[] {bw.Play, bw.Stop};
			else
				transportActions=new bw[0];

			if (newState==bz.STOPPED&&positionTask!=null) {
				positionTask.cancel();
				positionTask=null;
			}

			// The state and its allowed actions are evented together in one change.
			getLastChange().setEventedValue(c.getDefaultInstanceID(), new b.d.a.g.d.b_2[]
					{
							new aa(newState),
							new b.d.a.g.a.b.o(transportActions)
					});

			getLastChange().fire(getPropertyChangeSupport());
		}
	}

	public ak[] getInstanceIds() {
		return new ak[]{new ak(0)};
	}
	@Override
	protected bw[] getCurrentTransportActions(ak instanceId) {
		return transportActions;
	}
	@Override
	public bg getDeviceCapabilities(ak instanceId) {
		return new bg(new bu[]{bu.NETWORK});
	}
	@Override
	public bl getPositionInfo(ak instanceId) {
		bh info = getMediaInfo(instanceId);

		// Position is truncated to whole seconds, e.g. 83.7 becomes 83.
		String posText=g_2.toTimeString((long)position);
		return new bl(0, info.getMediaDuration(), mediaMetadata, mediaUri, posText, posText, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	@Override
	public bx getTransportInfo(ak instanceId) {
		return new bx(transportState, ca.OK, Double.toString(playbackSpeed));
	}
	@Override
	public by getTransportSettings(ak instanceId) {
		return new by();
	}
	@Override
	public void next(ak instanceId) {
		currentUri=mediaUri;
		currentMetadata=mediaMetadata;
		setAVTransportURI(instanceId, nextUri, nextMetadata);
		nextMetadata=null;
		nextUri=null;
	}
	@Override
	public void pause(ak instanceId) {
		setTransportState(bz.PAUSED_PLAYBACK);
	}
	@Override
	public void play(ak instanceId, String speed) {
		// Right after setAVTransportURI, or while cached info is in use, play() only clears
		// suppressPlay. Otherwise it schedules at most one poll: first after 5000 ms, then every
		// 5000 ms.
		if (!(useCachedInfo||suppressPlay)) {
			setTransportState(bz.TRANSITIONING);
			if (positionTask==null) {
				positionTask = new PositionPollTask(this);
				timer.scheduleAtFixedRate(positionTask, 5000, 5000);
			}
		} else
			suppressPlay=false;
	}
	@Override
	public void previous(ak instanceId) {
		nextUri=mediaUri;
		nextMetadata=mediaMetadata;
		setAVTransportURI(instanceId, currentUri, currentMetadata);
		currentMetadata=null;
		currentUri=null;
	}
	@Override
	public void record(ak instanceId) {
	}

	@Override
	public void seek(ak instanceId, String unit, String target) {
	}

	@Override
	public void setAVTransportURI(ak instanceId, String transportUri, String metaData) {
LOG.info("setAVTransportURI: " + transportUri);
		// suppressPlay is set before the state change, so the following play() call only clears
		// it.
		currentItem=null;
		mediaUri=transportUri;
		mediaMetadata = metaData;
		suppressPlay=true;
		setTransportState(bz.PLAYING);
		useCachedInfo=false;

		try {
			// Only the first parsed item is used. An empty item list or a parse error is caught,
			// which leaves currentItem null and fires no URI event.
			if (metaData!=null && metaData.length()>0) {
				d parser = new d();
				currentItem=(e)parser.parse(metaData).getItems().get(0);
				useCachedInfo = currentItem instanceof b.d.a.g.e.b.d;
			}
			URI uri = new URI(transportUri);

			getLastChange().setEventedValue(c.getDefaultInstanceID(),
					new b.d.a.g.d.b_2[] {
							new b.d.a.g.a.b.d(uri),
							new b.d.a.g.a.b.n(uri),
							new b.d.a.g.a.b.m(metaData),
							new b.d.a.g.a.b.e(metaData)
					});
			getLastChange().fire(getPropertyChangeSupport());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setNextAVTransportURI(ak instanceId, String uri, String metadata) {
		nextUri = uri;
		nextMetadata = metadata;
	}

	@Override
	public void setPlayMode(ak instanceId, String newPlayMode) {
	}

	@Override
	public void setRecordQualityMode(ak instanceId, String newRecordQualityMode) {
	}

	@Override
	public void stop(ak instanceId) {
		// Cleared before stopping so a later play() can start polling again.
		useCachedInfo=false;
		setTransportState(bz.STOPPED);
	}

}
