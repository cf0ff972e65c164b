/*
 * Keeps one selected UPnP renderer, its AVTransport service and a ControlPoint, and sends every
 * playback request through them. Play requests go from playTo or playMediaWithMeta to
 * playMediaUrl, then sendMedia, which seeks, calls sendToRenderer directly, or first runs a
 * StopThenPlayCallback; sendToRenderer applies the daily play limits and then executes a
 * SetTransportUriCallback. Callbacks and the event subscription report back through
 * setTransportState, setMediaInfo and setCurrentActions, which drive the controls, the status
 * text, the ongoing notification and auto-advance through the current container. setControlPoint
 * and setDeviceView must run before a renderer with a service is set, because setRenderer then
 * uses both without null checks. Play counters live in the "AVTPrefs" shared preferences and are
 * wiped when the day of year changes.
 */
package com.telleto.vivid;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telleto.AppLog;
import com.telleto.vivid.adapters.DeviceAdapter;
import com.telleto.vivid.devices.AbstractMediaRenderer;
import com.telleto.vivid.devices.SelectableRenderer;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.devices.Lifecycle;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.media.QueuedContainer;
import com.telleto.vivid.media.RecentContainer;
import com.telleto.vivid.views.PlayToDialog;
import com.telleto.vivid.views.PlaybackPanel;
import com.telleto.vivid.views.ViewManager;

import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.TransportAction;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A view and controller for remote media renderers.
 *
 * It handles device selection, playback control (play, pause, stop, seek),
 * the notification controls, slide shows, direct streaming and play limits.
 */
public class TransportView extends FrameLayout implements Awaitable  {		
	/**
	 * The constructor sets this logger to SEVERE, so the info, fine and warning calls in this
	 * class are filtered out.
	 */
	final static Logger log = Logger.getLogger(TransportView.class.getName());

	Activity activity;
	/**
	 * App name plus ": ". playMediaUrl prepends it to the titles of the items it builds, and
	 * updateMetadata strips it again before display.
	 */
	String titlePrefix;

	ViewManager viewManager;
	PlaybackPanel deviceView;
	ToggleButton playPauseButton;
	ImageButton deviceButton;
	TextView statusText;

	// the current AVTransport service of the renderer
	org.jupnp.model.meta.Service avTransportService;
	// This broadcasts UPNP messages
	org.jupnp.controlpoint.ControlPoint controlPoint;
	/**
	 * The live event subscription on avTransportService. subscribeEvents replaces it, and every
	 * setRenderer call ends it.
	 */
	org.jupnp.controlpoint.SubscriptionCallback subscription;
	/**
	 * Reused while it is showing; otherwise showDeviceChooser rebuilds it.
	 */
	PlayToDialog deviceDialog;

	org.jupnp.model.meta.Device renderer; // the selected renderer
	/**
	 * Created during field initialisation, after super(context) has run, so getContext() is
	 * already valid. startDeviceDiscovery registers it once with DeviceManager under
	 * "MediaRenderer", and getNumRenderers reports its count.
	 */
	DeviceAdapter renderersAdapter = new ResourceSpinnerAdapter(this, getContext(), R.layout.playto_item_view);
	ImageDownloader imageLoader = null;

	/**
	 * State and progress events reach these listeners in insertion order. fireMediaEvent asks them
	 * in reverse order.
	 */
	List<SearchCallback> listeners = new ArrayList<SearchCallback>();
	/**
	 * These are initialized while no renderer service is chosen and released once one is selected.
	 * addDevice initializes a new one at once when no service is set.
	 */
	List<Lifecycle> devices = new ArrayList<Lifecycle>();

	// for direct streaming
	AbstractMediaRenderer device;
	/**
	 * While true, notifications and refreshDisplay are skipped and sendMedia shows no "sending"
	 * messages.
	 */
	boolean directStreaming;
	/**
	 * The selected service implementation, when it is Awaitable. Enable and disable calls are
	 * forwarded to it, and each setRenderer call clears it.
	 */
	Awaitable directStream;
	/**
	 * Set by stop() and cleared by play requests. When STOPPED arrives while it is set,
	 * auto-advance is skipped and the notification is removed.
	 */
	boolean userStopped = false;
	/**
	 * Reused between updates; null means no notification is currently posted.
	 */
	Notification notification;

	// control on/off
	boolean notificationSuppressed = false;
	/**
	 * With freeOnly, this routes playMediaUrl through QueuedContainer proxy URLs and its item
	 * cache.
	 */
	boolean cacheEnabled = false;
	boolean showDeviceButton = false;
	/**
	 * Keeps startDeviceDiscovery from registering the adapter more than once.
	 */
	boolean registered = false;
	
	// These reflect the current selection.
	MediaSite mediaSite;
	/**
	 * The latest media info from the renderer. sendMedia compares its URI with a new request to
	 * choose seek over reload, and a duration of "00:00:00" stops auto-advance.
	 */
	MediaInfo mediaInfo;
	org.jupnp.support.model.container.Container currentContainer;
	/**
	 * Index into currentContainer's items. selectItem wraps it to 0 past the end.
	 */
	int currentIndex;
	/**
	 * Non-null exactly while a slide show runs. Notification updates are skipped during that time.
	 */
	Timer slideShowTimer;

	/**
	 * The URI whose metadata was last applied. setRenderer resets it so the next media info
	 * refreshes the metadata.
	 */
	String currentUri;
	/**
	 * Parsed DIDL metadata for the current URI; getCurrentItem takes its first item.
	 */
	org.jupnp.support.model.DIDLContent didlContent;
	/**
	 * The actions the renderer last reported. While this is null, hasAction answers false for
	 * every action.
	 */
	TransportAction[] currentActions;
	org.jupnp.support.model.TransportState transportState;
	
	/**
	 * getCurrentUrl falls back to this when no metadata item is parsed.
	 */
	String lastPlayedUrl;
	
	public TransportView(Activity activity, Context context) {
		super(context);
		log.setLevel(Level.SEVERE);
		
		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without being attached and is then added as this frame's only
		// child.
		addView(inflater.inflate(R.layout.transport_view, this, false));
		titlePrefix = getContext().getString(R.string.app_name) + ": ";

		ButtonClickListener clickListener = new ButtonClickListener(this);
		deviceButton = (ImageButton)findViewById(R.id.device);
		statusText = (TextView)findViewById(R.id.statusInfo);
		statusText.setOnClickListener(clickListener);
		deviceButton.setOnClickListener(clickListener);
		
		// At this point playPauseButton, deviceView and controlPoint are all null. The call
		// therefore only sets the searching or no-wifi text, schedules the scan timeout and
		// removes any notification.
		setRenderer(null, null);
		imageLoader = new ImageDownloader();
		imageLoader.setMode(LoadMode.SYSTEM_CACHED);
		imageLoader.setListener(new ScaledBitmapCallback(this));

		// clear the pref - preferences are only good for a day
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// A missing "LimitDay" reads as 0, so a first run always clears. For example, a stored day
		// of 45 and a current day of 46 wipe every per-site counter and store 46.
		if (currentDay != getIntPref("LimitDay")) {
			SharedPreferences prefs = activity.getSharedPreferences("AVTPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.clear();
			edit.putInt("LimitDay", currentDay);
			edit.commit();
		}
	}
	
	/**
	 * Missing keys read as 0, which the limit checks treat as no plays yet.
	 */
	public int getIntPref(String key) {
		return activity.getSharedPreferences("AVTPrefs", Context.MODE_PRIVATE).getInt(key, 0);		
	}
	
	/**
	 * Only a LocalService, which runs in this process, has an implementation object. Remote
	 * services, and null, give null.
	 */
	Object getServiceImpl(org.jupnp.model.meta.Service service) {
		if (service != null && service instanceof org.jupnp.model.meta.LocalService) {
			org.jupnp.model.meta.LocalService real = (org.jupnp.model.meta.LocalService)service;
			return real.getManager().getImplementation();
		}		
		return null;
	}

	/**
	 * With proxied set, QueuedContainer resolves the item URL. When no metadata item exists, the
	 * last played URL is returned unchanged.
	 */
	public String getCurrentUrl(boolean proxied) {
		String url;
		org.jupnp.support.model.item.Item item = getCurrentItem();
		if (item != null) {
			url = item.getFirstResource().toString();
			if (proxied) {
				url = QueuedContainer.getInstance().resolveUrl(url, null);
			}
		} else {
			url = getLastPlayedUrl();
		}
		return url;
	}
	
	public void startDeviceDiscovery() {
		if (registered == false) {
			DeviceManager manager = DeviceManager.peekInstance();
			renderersAdapter.setFinder(manager);
			manager.setAdapter("MediaRenderer", renderersAdapter);
			registered = true;
		} 
	}

	/**
	 * Goes to listeners through onProgress, not to a toast.
	 */
	void showStatusMessage(int resId, int offset) {
		String message = getContext().getString(resId);
		notifyListenersEvent(message, offset);
	}
	
	public void showDeviceChooser(Context context, Runnable onDismiss) {
		// a chooser not on the screen is made anew, on the screen that asks and with its follow-up
		if (deviceDialog == null || !deviceDialog.isShowing()) {
			deviceDialog = new PlayToDialog(context);
			deviceDialog.setup(renderersAdapter, DeviceManager.peekInstance(), onDismiss);
		}
		
		// A dialog that is already showing is left as it is and not shown again.
		if (deviceDialog.isShowing() == false) {
			deviceDialog.show();
		}
	}
	
	/**
	 * Builds a RemoteViews notification with previous, toggle and next wired to controller
	 * intents. Its id is the notification layout's resource id, which removeNotification cancels
	 * as well.
	 */
	void updateNotification(Bitmap thumb) {
		try {
			if (directStreaming) {
				return;
			} else if (slideShowTimer != null) {
				return;
			}
			
			NotificationManager man = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification is taken down when suppressed, when no renderer is selected, or
			// when playback has stopped.
			if (notificationSuppressed || renderer == null || transportState == org.jupnp.support.model.TransportState.STOPPED) {
				man.cancel(R.layout.notification_view);
				notification = null;
				return;
			}

			log.fine("Displaying notification");

			RemoteViews contentView = new RemoteViews(getContext().getPackageName(), R.layout.notification_view);
			// wire up the actions via an intent
			contentView.setOnClickPendingIntent(R.id.previous, createControlIntent("playPrevious"));
			contentView.setOnClickPendingIntent(R.id.playPauseButton, createControlIntent("togglePlay"));
			contentView.setOnClickPendingIntent(R.id.next, createControlIntent("playNext"));
		
			contentView.setTextViewText(R.id.trackInfo, statusText.getText());																								
			contentView.setTextViewText(R.id.deviceName, renderer.getDetails().getFriendlyName());
			// An unchecked toggle means playback is paused, so the play icon is shown.
			int resId = playPauseButton.isChecked() == false ? R.drawable.ic_media_play : R.drawable.ic_media_pause;
			contentView.setImageViewResource(R.id.playPauseButton, resId);

			// create/update the notification
			if (notification == null) {
				// Created once and then only given new content. Only-alert-once keeps later
				// updates silent, and the content intent has no action, so it just brings the
				// activity forward.
				notification = new Notification();
				notification.flags |= android.app.Notification.FLAG_ONGOING_EVENT;
				notification.flags |= android.app.Notification.FLAG_NO_CLEAR;
				notification.flags |= android.app.Notification.FLAG_ONLY_ALERT_ONCE;
				notification.contentIntent = createControlIntent(null);
				notification.tickerText = "PlayTo";
				notification.icon = R.drawable.statusicon;
			}			
			
			// update artwork if we have it
			if (thumb != null) {
				contentView.setImageViewBitmap(R.id.thumbnail, thumb);
			}
						
			notification.contentView = contentView;
			man.notify(R.layout.notification_view, notification);
		} catch (Exception e) {
			// Failures are printed, not rethrown, so a bad notification never interrupts a state
			// update.
			e.printStackTrace();
		}		
	}
	
	public void loadRendererIcon(org.jupnp.model.meta.Device dev, ImageView iconView) {
		// The icon loads in a background task and is applied to iconView when done.
		DrawableLoadTask task = new DrawableLoadTask(this, iconView);		
		task.execute(dev);
	}
	
	void fireStatusChanged(org.jupnp.support.model.TransportState state) {
		log.info("Firing Status Changed: " + state.toString());
		for (SearchCallback listener : listeners) {
			// Each listener is wrapped on its own, so one failing listener does not stop the rest.
			try {
				listener.onResult(state);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addListener(SearchCallback searchCallback) {
		listeners.add(searchCallback);
	}

	public void addDevice(Lifecycle device) {
		devices.add(device);
		if (avTransportService == null) {
			// When no renderer service is active, a newly added device starts at once, matching
			// what setRenderer(null) does for the existing ones.
			device.initialize();
		}
	}

	public void savePrefInt(String key, int value) {
		SharedPreferences prefs = activity.getSharedPreferences("AVTPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(key, value);
		// commit writes synchronously, so the next getIntPref sees the new value.
		edit.commit();
	}	
	
	/** 
	 * This implements an image slide show.
	 */
	public void startSlideShow(List<org.jupnp.support.model.item.Item> items) {
		// Any running show is cancelled first. The new timer runs SlideShowTask immediately and
		// then every 5000 ms on the timer's own thread.
		log.info("Starting slide show");
		showMessage("Starting slide show");
		stopSlideShow();
		slideShowTimer = new Timer();
		slideShowTimer.scheduleAtFixedRate(new SlideShowTask(this, items), 0, 5000);
		setStopVisibility(View.VISIBLE);
	}
	
	boolean fireMediaEvent(int eventType) {
		// Every listener is asked about the current item, newest first, even after one has
		// answered false. The result is true only when all of them return true, and with no
		// listeners it is true.
		boolean finished = true;
		for (int i = listeners.size() - 1; i >= 0; --i) {
			SearchCallback listener = listeners.get(i);
			org.jupnp.support.model.item.Item item = currentContainer == null ? null : currentContainer.getItems().get(currentIndex);
			boolean wasFinished = listener.accept(item);
			if (wasFinished == false) {finished = false;}
		}
		log.info("Media Event Returned: " + finished);
		return finished;
	}
	
	/**
	 * playItemAt selects the item at index and plays it. If the item can't be played
	 * it moves on to the next item (forward == true) or the previous one.
	 * Returns false if no item could be selected, or forward when no item of the container plays.
	 */
	public boolean playItemAt(int index, boolean repeat) {
		// repeat is true when called from playNext and false when called from playPrevious.
		if (selectItem(index))  {
			org.jupnp.support.model.item.Item item = currentContainer.getItems().get(currentIndex);
			if (!isPlayableItem(item)) {
				if (repeat) {
					// If any item plays, the forward recursion reaches it, because selectItem
					// wraps past the end to 0. For example, with 3 items and index 1 unplayable,
					// playNext moves on to index 2.
					for (org.jupnp.support.model.item.Item other : currentContainer.getItems())
						if (isPlayableItem(other))
							return playNext();
					return false;
				} else {
					// Going backwards has no wrap: an unplayable item at index 0 leads to index
					// -1, which selectItem rejects, so the result is false.
					return playPrevious();
				}
			} else {
				String url = item.getFirstResource().getValue();
				// This goes straight to sendToRenderer, which bypasses sendMedia's seek shortcut
				// and its stop-before-play step.
				sendToRenderer(getContext(), url, url, item, null, 0, null);
				return true;
			}
		} 
		return false;
	}
	
	public boolean playTo(Context ctx, String streamUrl, String streamType, int shift, String mediaMetadata) {
		stopSlideShow();
		// Metadata comes in as DIDL text, so no title or thumbnail is passed.
		return playMediaUrl(ctx, streamUrl, streamType, shift, mediaMetadata, null, null, null, false);							
	}
	
	public boolean playMediaWithMeta(Context ctx, String streamUrl, String streamType, int shift, String streamTitle, String iconUrl, String fullUrl, boolean freeOnly) {
		stopSlideShow();
		// No DIDL text is given, so sendToRenderer builds it from the item created in
		// playMediaUrl.
		return playMediaUrl(ctx, streamUrl, streamType, shift, null, streamTitle, iconUrl, fullUrl, freeOnly);							
	}

	/**
	 * This is used to play a single item.
	 */
	public boolean playMediaUrl(Context ctx, String streamUrl, String streamType, int shift, String mediaMetadata, String streamTitle, String thumbUrl, String fullUrl, boolean freeOnly) {
		if (renderer == null) {
			log.warning("No renderer found");
			return false;
		}

		org.jupnp.support.model.item.Item mediaItem = null;

		try {
			stopSlideShow();
			
			// The analytics event records the full page URL when there is one, otherwise the
			// stream URL.
			String url = fullUrl != null && fullUrl.length() > 0 ? fullUrl : streamUrl;
			String deviceName = renderer.getDisplayString();
			
			// this is where we log what's been played
			AppLog.logEventWithValue("playTo", deviceName, url, 0);

		} catch (Exception e) {
			if (e.getMessage() != null) {log.warning(e.getMessage());}
		}

		// all material is gated through the queued container when its enabled
		String mediaId = streamUrl;
		if (cacheEnabled || freeOnly) {
			streamUrl = QueuedContainer.getInstance().proxyUrl(streamUrl);
			// is this item cached already?
			mediaItem = QueuedContainer.getInstance().getItem(mediaId);
			thumbUrl = QueuedContainer.getInstance().proxyThumbnailUrl(thumbUrl);
		}

		try {
			// the media item is the metadata that accompanies the stream.
			if (mediaItem == null) {
				// create a media item as a proxy for the browse item object
				if (streamType.equalsIgnoreCase("audio")) {
					// The title is prefixed here and stripped again by updateMetadata for display.
					mediaItem = MediaUtils.createAudioItem(streamUrl, titlePrefix + streamTitle, thumbUrl);
				} else if (streamType.equalsIgnoreCase("video")) {
					mediaItem = MediaUtils.createVideoItem(streamUrl, titlePrefix + streamTitle, thumbUrl);									
				} else if (streamType.equalsIgnoreCase("image")) {
					mediaItem = MediaUtils.createImageItem(streamUrl, titlePrefix + streamTitle, thumbUrl);									
				} else {
					log.warning("Unsupported media type passed");
					return false;
				}

				if (cacheEnabled || freeOnly) {
					// Newly built items are cached under the original URL, so a repeat request
					// reuses them instead of building new ones.
					QueuedContainer.getInstance().putItem(mediaId, mediaItem);
				}
			}

			// set the creator to the host
			Uri urlObj = Uri.parse(fullUrl);
			mediaItem.setCreator(urlObj.getHost());
		} catch (Exception e) {
		}
		return sendMedia(ctx, streamUrl, mediaId, mediaItem, mediaMetadata, shift, fullUrl);							

	}

	/**
	 * Setup the media to send to the renderer.
	 * 
	 * streamUrl might be proxied via the QueuedContainer; mediaId is the original url.
	 */
	public boolean sendMedia(Context ctx, String streamUrl, String mediaId, org.jupnp.support.model.item.Item mediaItem, String metadata, int shift, String fullUrl) {
		try {
			// Cleared so that a STOPPED state caused by this play can trigger auto-advance.
			userStopped = false;

			if (renderer == null || controlPoint == null) {
				log.info("renderer is null");
				showMessage("No device found");
				return false;
			}
			log.info("Sending to " + renderer.getDetails().getFriendlyName());

			org.jupnp.model.meta.Service service = renderer.findService(new org.jupnp.model.types.UDAServiceId("AVTransport"));
			// A service without actions has no usable control description yet, so nothing is sent.
			if (service == null || service.hasActions() == false) {
				log.severe("Service not hydrated");
				showMessage("Device not ready");
				return false;
			}

			if (directStreaming == false) {
				showStatusMessage(R.string.status_sending, 0);
				showMessage("Sending to " + renderer.getDetails().getFriendlyName());
			}

			// If the media is already loaded on the device, seek instead of setting the transport URI.
			if (supportsHls() == false && mediaInfo != null && streamUrl.equals(mediaInfo.getCurrentURI()) && (mediaItem instanceof org.jupnp.support.model.item.ImageItem) == false) {
				if (transportState == org.jupnp.support.model.TransportState.PLAYING) {
					deviceView.seekTo(shift, false);
				} else {
					seekTo(shift);
				}
				return true;
			}

			// A local implementation, or a renderer that is already stopped, is sent to directly.
			// Otherwise a StopThenPlayCallback runs first.
			if (device != null || transportState == org.jupnp.support.model.TransportState.STOPPED) {
				sendToRenderer(ctx, streamUrl, mediaId, mediaItem, metadata, shift, fullUrl);
			} else {
				StopThenPlayCallback callback = new StopThenPlayCallback(this, service, ctx, streamUrl, mediaId, mediaItem, metadata, shift, fullUrl);
				controlPoint.execute(callback);
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {log.severe(e.getMessage());}
			AppLog.reportError(this, "sending:" + e.toString());
		}
		// True is returned even after a caught failure, and even when sendToRenderer later refuses
		// the play because of a limit.
		return true;
	}

	/**
	 * Associate a service from a new renderer.  Passing null removes the renderer.
	 */
	public boolean setRenderer(org.jupnp.model.meta.Device renderer, org.jupnp.model.meta.Service service) {
		try {
			log.info("Setting renderer device: " + renderer + " service: " + service + " controlPoint: " + controlPoint); 
			// Cleared so that the next media info re-applies metadata for the new renderer.
			currentUri = null;
			
			if (playPauseButton != null) {
				// Shown for the renderer being selected, hidden when it is removed.
				playPauseButton.setVisibility(service != null ? View.VISIBLE : View.GONE);
			}
			
			VividApp app = (VividApp)activity.getApplicationContext();
			if (service == null) {
				String ssid = MediaUtils.getWifiSsid(getContext());
				// With no service selected, every device is initialized again and a status message
				// is shown until discovery replaces it.
				for (Lifecycle device : devices) {
					device.initialize();
				}

				// show a status message if necessary. this will be replaced 
				// when a device is found
				if (!MediaUtils.isWifiConnected(getContext())) {
					statusText.setText(getContext().getResources().getString(R.string.no_wifi));
				} else {
					statusText.setText(getContext().getResources().getString(R.string.status_searching) + " " + ssid);
					// After 45 seconds ScanFinishedRunnable runs, whether or not a device has been
					// found by then.
					postDelayed(new ScanFinishedRunnable(this, app), 45 * 1000);	
				}
			} else {
				setStatusText("");
				for (Lifecycle device : devices) {
					device.release();
				}
			}
			
			if (deviceView != null) {
				deviceView.stopTimer();
			}
			
			if (subscription != null) {
				// The old renderer's events must stop before the service fields change.
				subscription.end();
			}

			Object old = getServiceImpl(avTransportService);
			if (old != null && old instanceof SelectableRenderer) {
				SelectableRenderer action = (SelectableRenderer)old;
				// An old implementation that reports itself unavailable blocks the switch, and
				// false is returned.
				if (!action.isAvailable()) { 
					return false;
				}
			}

			if (directStream != null) {
				directStream.disableDirectStream();
			}
			directStream = null;

			currentActions = null;
			subscription = null;
			// Without a control point nothing can be subscribed or queried, so after removing the
			// notification the method stops here.
			if (controlPoint == null || service == null) {
				removeNotification();				
				return true;
			}

			Object impl = getServiceImpl(service);
			if (impl != null) {
				if (impl instanceof SelectableRenderer) {
					SelectableRenderer action = (SelectableRenderer)impl;
					// A local implementation can refuse selection in prepare(), in which case the
					// switch stops with false.
					if (action.prepare() == false) {
						return false;
					}
				}
					
				device = impl instanceof AbstractMediaRenderer ? (AbstractMediaRenderer)impl : null;
				if (impl instanceof Awaitable) {
					directStream = (Awaitable)impl;
					// When direct streaming is already on, it carries over to the newly chosen
					// implementation.
					if (directStream != null && directStreaming) {
						directStream.enableDirectStream();
					}
				}
			}
			
			// flip the service
			avTransportService = service;
			this.renderer = renderer;

			// Each of these three reads avTransportService or the renderer, so they must run after
			// the assignments above.
			subscribeEvents();
			deviceView.pollPosition();
			updateState();
			
			// get supported services as a background task
			app.runWhenReady(new PlaybackSupportCheck(this, app));
			
			log.info("Setting renderer device: " + renderer + " service: " + service + " controlPoint: " + controlPoint); 
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {log.severe(e.getMessage());}
			return false;
		}
		return true;
	}

	/**
	 * Play an item with an already established metadata object
	 */
	public boolean playItem(org.jupnp.support.model.item.Item item) {
		stopSlideShow();
		if (item != null) {
			String url = item.getFirstResource().getValue();
			// The URL serves both as stream and as cache key. Passing through sendMedia keeps the
			// seek shortcut and the stop-before-play step.
			return sendMedia(getContext(), url, url, item, null, 0, null);							
		}
		return false;
	}

	/**
	 * Returns true if the renderer currently offers the given action.
	 */
	public boolean hasAction(TransportAction action) {
		// Actions are enum constants, so an identity match is enough. Null actions disable the
		// play/pause toggle in updateControls.
		if (currentActions != null) {
			for (TransportAction cursor : currentActions) {
				if (cursor == action) {
					return true;
				}
			}
		}
		return false;
	}
	
	void seekTo(int seconds) {
		// No service check is made here; controlPoint must already be set.
		PlayAndSeekCallback callback = new PlayAndSeekCallback(this, avTransportService, seconds);
		controlPoint.execute(callback);
	}

	void sendToRenderer(Context ctx, String streamUrl, String mediaId, org.jupnp.support.model.item.Item mediaItem, String metadata, int shift, String fullUrl) {
		try {
			log.info("sending " + streamUrl);
			userStopped = false;

			DeviceManager mgr = DeviceManager.peekInstance();
			boolean local = mgr.isLocalNetwork();
			// Limits apply only when DeviceManager reports the network is not local.
			if (local == false) {
				VividApp app = (VividApp)activity.getApplicationContext();
				// if playing from a site, use limit on sites
				if (mediaSite != null) {
					int limit = getIntPref(mediaSite.getName());
					int globalLimit = mediaSite.isFree() ? app.getFreeLimit() : app.getPaidLimit();
					// The stored count is read before this play and written back one higher only
					// when the play is allowed. With a limit of 3, stored counts 0, 1 and 2 pass,
					// so three plays go through and the fourth is refused. A limit of zero or
					// less turns the check off.
					boolean limitHit = globalLimit > 0 && limit >= globalLimit;
					if (limitHit) {
						AppLog.logEventWithValue("limits", "play", mediaSite.getName(), limit);
						MediaUtils.showAlertRes(ctx, R.string.app_name, R.string.limit_play);
						notifyListenersEvent(org.jupnp.support.model.TransportState.PAUSED_PLAYBACK.toString(), 0);
						return;
					}
					savePrefInt(mediaSite.getName(), limit + 1);
				} else if (getCurrentContainer() != null) {
					// This limit counts positions, not plays, and nothing is saved. For example,
					// with limit 10, indexes 0 to 9 play and index 10 is refused; zero or less
					// turns it off.
					int globalLimit = app.getItemLimit();
					int offset = getCurrentIndex();
					boolean limitHit = globalLimit > 0 && offset >= globalLimit;
					if (limitHit) {
						AppLog.logEventWithValue("limits", "item", getCurrentContainer().getTitle(), globalLimit);						
						MediaUtils.showToastOrDialog(ctx, getContext().getString(R.string.app_name), String.format(getContext().getString(R.string.limit_item), globalLimit));
						return;
					}
				}
			}

			String didlStream;
			if (metadata == null || metadata.length() == 0) {
				try {
					if (mediaItem.getParentID() == null) {
						// Items without a parent get the recents container as parent before
						// conversion to DIDL.
						mediaItem.setParentID(RecentContainer.getInstance().getId());
					}
					metadata = MediaUtils.toDidlXml(mediaItem);
					
					// undo double-escaped ampersands
					metadata = metadata.replaceAll("&amp;amp;", "&amp;");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			didlStream = metadata;

			String deviceName = renderer.getDisplayString();
			// withhold the metadata for youtube streams on Western Digital devices
			if (streamUrl.contains("youtube") && deviceName.startsWith("Western Digital Corporation")) {
				didlStream = "";
			}

			if (didlStream != null) {
				// some media sources deliver metadata in the wrong format
				didlStream = didlStream.replaceAll("restricted=\"true", "restricted=\"1");
			}

			// The metadata is shown on the UI thread right away, before the renderer confirms the
			// new URI.
			activity.runOnUiThread(new MetadataUpdateRunnable(this, didlStream));
			
			SetTransportUriCallback cb = new SetTransportUriCallback(this, avTransportService, streamUrl, didlStream, deviceName, fullUrl, mediaId, mediaItem, shift, streamUrl, didlStream);
			controlPoint.execute(cb);
		} catch (Exception e) {
			if (e.getMessage() != null) {
				log.severe(e.getMessage());
			}
			AppLog.reportError(this, "sending:" + e.toString());
		} 
	}

	public void removeListener(SearchCallback searchCallback) {
		listeners.remove(searchCallback);
	}

	void updateMetadata(String metadata) {
		// Parses the DIDL text, shows the first item's title without the app prefix, sets the
		// controls for its type, loads its thumbnail and refreshes the notification. Empty text
		// only clears the status and leaves didlContent as it was.
		try {
			log.fine("updating with metadata");
			if (metadata != null && metadata.length() > 0) {
				org.jupnp.support.contentdirectory.DIDLParser parser = new org.jupnp.support.contentdirectory.DIDLParser();
				didlContent = parser.parse(metadata);
				org.jupnp.support.model.item.Item item = getCurrentItem();
				if (item != null) {
					setStatusText(item.getTitle().replace(titlePrefix, ""));
					if (org.jupnp.support.model.item.VideoItem.class.isAssignableFrom(item.getClass())  || org.jupnp.support.model.item.AudioItem.class.isAssignableFrom(item.getClass())) {
						playPauseButton.setVisibility(View.VISIBLE);
						deviceButton.setVisibility(showDeviceButton ? View.VISIBLE : View.GONE);
					} else {
						// Items other than audio or video hide the toggle and leave the device
						// page when it is directly below the current page.
						playPauseButton.setVisibility(View.INVISIBLE);
						deviceButton.setVisibility(View.GONE);
						if (viewManager.getPreviousPage() == deviceView) {
							viewManager.popPage();
						}
					}

					URI thumbUri = getCurrentThumbURI();
					if (thumbUri != null) {
						// The loader's ScaledBitmapCallback receives the image.
						imageLoader.displayImage(thumbUri.toString(), null);
					}
					updateNotification(null);
				}
			} else {
				setStatusText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void notifyListenersEvent(String status, int progress) {
		for (SearchCallback listener : listeners) {
			try {
				// Each listener is wrapped on its own, so one failure does not stop the others.
				listener.onProgress(status, progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean supportsHls() {
		// Only a local AbstractMediaRenderer is asked; any other renderer counts as not supporting
		// HLS.
		return device != null ? device.acceptsUri("hls") : false;
	}
	
	public boolean isPlayableItem(org.jupnp.support.model.item.Item item) {
		// Only video and audio subtypes are checked, and only mp4, mp3 and mpeg pass. Any other
		// top type, or an error reading the format, counts as playable: video/x-matroska gives
		// false, image/jpeg gives true.
		String mimeSubType = null;
		try {
			org.jupnp.util.MimeType format = item.getFirstResource().getProtocolInfo().getContentFormatMimeType();
			if (format.getType().equalsIgnoreCase("video")) {
				mimeSubType = format.getSubtype();
			} else if (format.getType().equalsIgnoreCase("audio")) {
				mimeSubType = format.getSubtype();						
			}
		} catch (Exception e) {
			// go with play for now
		}
		return mimeSubType == null || mimeSubType.equalsIgnoreCase("mp4") || mimeSubType.equalsIgnoreCase("mp3") || mimeSubType.equalsIgnoreCase("mpeg");
	}

	
	public void suppressNotifications() {
		// The flag is set and not cleared here, so updateNotification keeps cancelling from now
		// on.
		notificationSuppressed = true;
		removeNotification();
	}
	
	public void showStatusResource(int resId) {
		String message = getContext().getString(resId);
		showMessage(message);
	}

	void setStatusText(String text) {
		// The text view stays hidden while its text and selection are set; the panel's track title
		// shows the same text.
		statusText.setVisibility(View.GONE);
		statusText.setText(text == null || text.length() == 0 ? "" : text);
		if (text != null && text.length() > 0) {
			// A TextView must be selected for marquee scrolling to run.
			statusText.setSelected(true);
		}
		deviceView.showTrackTitle(text);
	}

	void subscribeEvents() {
		log.info("Subscribing for events");

		// update current subscription to point to the new service
		if (subscription != null) {
			subscription.end();
			subscription = null;
		}
		// The new subscription targets whatever avTransportService holds now, so callers set the
		// service first.
		subscription = new TransportEventListener(this, avTransportService);

		controlPoint.execute(subscription);
	}

	public void showMessage(String message) {
		// Posted to the UI thread, so callback threads can call this.
		activity.runOnUiThread(new ToastRunnable(this, message));
	}

	public boolean selectItem(int index) {
		// Negative indexes and a missing or empty container give false without a wrap. An index
		// past the end wraps to 0: with 4 items, index 4 selects 0.
		if (index < 0 || currentContainer == null || currentContainer.getItems().size() < 1) {
			return false;
		}
		if (index >= currentContainer.getItems().size()) { 
			currentIndex = 0;
		} else {
			currentIndex = index;
		}
		return true;
	}	

	void updateState() {
		// Without a service that has actions there is nothing to query.
		if (avTransportService == null || avTransportService.hasActions() == false) {
			log.warning("updateState called without a service");
			return;
		}
		
		// The three results arrive asynchronously through their callbacks. Failures to dispatch
		// are ignored.
		try {
			log.fine("updating state");
			controlPoint.execute(new CurrentActionsCallback(this, avTransportService));
			controlPoint.execute(new TransportInfoCallback(this, avTransportService));
			controlPoint.execute(new MediaInfoCallback(this, avTransportService));
		} catch (Exception e) {
		}
	}

	/** 
	 * Handles an action fired by intent from the notification controls. 
	 */
	void handleControllerAction(String action) {
		if (action.equalsIgnoreCase("playPrevious")) {
			playPrevious();
		} else if (action.equalsIgnoreCase("togglePlay")) {
			// The toggle is flipped first, because togglePlayback reads the new checked state as
			// the desired one. For example, a checked, playing toggle becomes unchecked and
			// playback pauses; a disabled toggle ignores the action.
			if (playPauseButton.isEnabled()) {
				playPauseButton.setChecked(!playPauseButton.isChecked());
				togglePlayback();
			}
		} else if (action.equalsIgnoreCase("playNext")) {
			playNext();
		}
	}
	
	PendingIntent createControlIntent(String action) {
		// Assemble an intent that will bring the activity to the foreground;
		// the action is carried in the data URI.
		Intent intent = new Intent(getContext(), activity.getClass());
		PlayToLink link = new PlayToLink("controller", action);
		intent.setData(link.toUri());

		// Request code 0 is shared, but intents with different data URIs do not match, so each
		// action keeps its own PendingIntent.
		return PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void toggleDeviceView() {
		org.jupnp.support.model.item.Item item = getCurrentItem();
		// Nothing happens without an item or for photos.
		if (item == null || org.jupnp.support.model.item.Photo.class.isAssignableFrom(item.getClass())) {
			return;
		}

		// no need to stack the device view multiple times
		if (avTransportService != null) {
			// where the panel is the sliding drawer's content, the drawer opens
			if (deviceView.getContentView().getParent() instanceof SlidingDrawer) {
				((SlidingDrawer) deviceView.getContentView().getParent()).animateOpen();
			} else if (viewManager.getCurrentPage() != deviceView) {
				viewManager.pushPage(deviceView);
			} else {
				viewManager.popPage();
			}
		}
	}
	
	void updateControls() {
		log.fine("updating control states");
		
		deviceView.updateSeekEnabled();
		// Checked only while playing or transitioning and when the renderer offers Pause.
		boolean enabled = isPlaying() && isPauseSupported();
		playPauseButton.setChecked(enabled);
		updateNotification(null);
		playPauseButton.setEnabled(hasAction(TransportAction.Play) || hasAction(TransportAction.Pause));
		
		if (mediaInfo != null) {
			// Metadata is re-parsed only when the URI changes, so repeated media info for the same
			// track does not reset the display.
			if (!java.util.Objects.equals(currentUri, mediaInfo.getCurrentURI())) {
				try {
					updateMetadata(mediaInfo.getCurrentURIMetaData());	
				} catch (Exception e) {
					e.printStackTrace();
				}
				currentUri = mediaInfo.getCurrentURI();				
			}
		} else if (transportState == org.jupnp.support.model.TransportState.NO_MEDIA_PRESENT){
			setStatusText("No Media");
		} else if (transportState == org.jupnp.support.model.TransportState.TRANSITIONING){
			setStatusText("Buffering");
		} else if (transportState == org.jupnp.support.model.TransportState.STOPPED){
			setStatusText("Stopped");
		} else {
			setStatusText("");
		}
	}

	public org.jupnp.model.meta.Service getAVTransportService() {
		return avTransportService;
	}
	
	public org.jupnp.controlpoint.ControlPoint getControlPoint() {
		return controlPoint;
	}
	
	public org.jupnp.support.model.container.Container getCurrentContainer() {
		return currentContainer;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public org.jupnp.support.model.item.Item getCurrentItem() {
		org.jupnp.support.model.item.Item item = null;
		if (didlContent != null) {
			List<org.jupnp.support.model.item.Item> items = didlContent.getItems();
			if (items.size() > 0){
				// Only the first item of the parsed content is used.
				item = items.get(0);
			}
		}
		return item;
	}
	
	public URI getCurrentThumbURI() {
		URI thumbUri = null;
		org.jupnp.support.model.item.Item item = getCurrentItem();
		if (item != null) {
			// The UPnP icon property is preferred, with album art as the fallback.
			thumbUri = item.getFirstPropertyValue(org.jupnp.support.model.DIDLObject.Property.UPNP.ICON.class);
			if (thumbUri == null) {
				thumbUri = item.getFirstPropertyValue(org.jupnp.support.model.DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
			}					
		}
		return thumbUri;
	}	
	
	public PlaybackPanel getDeviceView() {
		return deviceView;
	}
	
	public org.jupnp.support.model.DIDLContent getDidlContent() {
		return didlContent;
	}

	public Awaitable getDirectStream() {
		// Returns this view rather than the service implementation, so callers go through the
		// forwarding methods below and the local flag stays in sync.
		return this;
	}

	public String getLastPlayedUrl() {
		return lastPlayedUrl;
	}	
	
	public int getNumRenderers() {
		return renderersAdapter.getCount();
	}

	public org.jupnp.model.meta.Device getRenderer() {
		return renderer;
	}
	
	void refreshDisplay() {
		// Nothing is redrawn during direct streaming.
		if (directStreaming == false) {
			activity.runOnUiThread(new RefreshRunnable(this));
		} 
	}

	public void pause() {
		if (avTransportService == null || avTransportService.hasActions() == false) {
			log.warning("pause called without a valid service");
			return;
		}
		log.info("pausing");
		PauseCallback callback = new PauseCallback(this, avTransportService);
		controlPoint.execute(callback);
	}

	public void play() {
		if (avTransportService == null || avTransportService.hasActions() == false ) {
			log.warning("play called without a valid service");
			userStopped = false;
			return;
		}
		log.info("playing");
		
		// if we're at the end of the song, restart it..
		boolean complete = deviceView.getDurationSeconds() > 0 && (deviceView.getDurationSeconds() - deviceView.getPositionSeconds()) < 1; 
		
		if (complete) {
			seekTo(0);
		} else {
			PlayCallback callback = new PlayCallback(this, avTransportService);
			controlPoint.execute(callback);
		}

		// A state query follows so the controls pick up the result.
		updateState();
		userStopped = false;		
	}

	

	public void togglePlayback() {
		// The toggle's checked state is already the wanted state: unchecked means pause.
		if (playPauseButton.isChecked() == false) {
			showMessage("Pausing playback");
			pause();
		} else {
			showMessage("Starting playback");
			play();
		}	
		
		updateNotification(null);
	}
	
	public boolean isPauseSupported() {
		return hasAction(TransportAction.Pause);
	}
	
	public boolean isPlaying() {
		// TRANSITIONING counts as playing, so the toggle stays checked while buffering.
		return transportState == org.jupnp.support.model.TransportState.PLAYING || transportState == org.jupnp.support.model.TransportState.TRANSITIONING;
	}

	/**
	 * Stops the slide show, direct streaming and playback on the renderer.
	 */
	public void stop() {			
		log.warning("stopping");
		
		// Set before the stop request, so the STOPPED event it causes removes the notification
		// instead of advancing.
		userStopped = true;
		stopSlideShow();
		if (directStreaming) {
			disableDirectStream();
		}
		
		if (getAVTransportService() != null && getAVTransportService().hasActions()) {
			StopCallback cb = new StopCallback(this, getAVTransportService());
			getControlPoint().execute(cb);
		}
	}
	
	void removeNotification() {
		log.info("Removing notification");
		
		NotificationManager mgr = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancel(R.layout.notification_view);
		notification = null;
	}
	
	public void stopSlideShow() {
		log.info("Stopping slide show");
		
		if (slideShowTimer != null) {
			setStopVisibility(View.GONE);
			// purge discards the cancelled task, and the null field lets notification updates
			// resume.
			slideShowTimer.cancel();
			slideShowTimer.purge();
			slideShowTimer = null;
		}
	}
	
	public boolean playPrevious() {
		// Moves backward without wrapping.
		return playItemAt(currentIndex - 1, false);
	}
	
	public boolean playNext() {
		// Moves forward, wrapping to the first item past the end.
		return playItemAt(currentIndex + 1, true);
	}

	@Override
	public void enableDirectStream() {
		// The flag stays on even without an implementation, so setRenderer enables it on the next
		// one that supports it.
		directStreaming = true;
		if (directStream != null) {directStream.enableDirectStream();}
		setStopVisibility(View.VISIBLE);
	}

	public void setControlPoint(org.jupnp.controlpoint.ControlPoint newControlPoint) {
		controlPoint = newControlPoint;
	}
	
	void setCurrentActions(TransportAction[] actions) {
		currentActions = actions;
	}

	public void setCurrentContainer(org.jupnp.support.model.container.Container container) {
		try {
			stopSlideShow();
			currentContainer = container;
			// Clearing the site moves sendToRenderer from the per-site limit to the item limit for
			// this container.
			mediaSite = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDeviceView(PlaybackPanel view) {
		deviceView = view;
		// The panel receives this view, and its play/pause toggle is wired to
		// ControlClickListener.
		deviceView.setPlayback(this);

		playPauseButton = (ToggleButton)deviceView.getContentView().findViewById(R.id.playPauseButton);
		playPauseButton.setOnClickListener(new ControlClickListener(this));
	}

	public void setLastPlayedUrl(String lastPlayedUrl) {
		this.lastPlayedUrl = lastPlayedUrl;
	}

	void setMediaInfo(MediaInfo newMediaInfo) {
		this.mediaInfo = newMediaInfo;
		// Every new media info schedules a redraw on the UI thread.
		refreshDisplay();
	}

	public void setMediaSite(MediaSite mediaSite) {
		this.mediaSite = mediaSite;
	}

	public void setShowDeviceButton(boolean showDeviceButton) {
		this.showDeviceButton = showDeviceButton;
	}
	
	void setStopVisibility(final int visibility) {
		activity.runOnUiThread(new StopRunnable(this, visibility));
	}
	
	public void setTransportState(org.jupnp.support.model.TransportState transportState) {
		// Only real changes are handled. Listeners and the panel hear about the new state before
		// the field is updated, and updateState then asks the renderer again.
		if (transportState != this.transportState) {
			log.info("New TransportState: " + transportState);

			// fire status changed notifications
			fireStatusChanged(transportState);
			notifyListenersEvent(transportState.toString(), 0);

			deviceView.onTransportStateChanged(transportState);
	
			this.transportState = transportState;
			updateState();
			
			// The stop button stays visible while playing or paused, and also during a slide show
			// or direct streaming.
			if (transportState == org.jupnp.support.model.TransportState.PLAYING || transportState == org.jupnp.support.model.TransportState.PAUSED_PLAYBACK) {
				setStopVisibility(View.VISIBLE);
			} else if (slideShowTimer == null && directStreaming == false) {
				setStopVisibility(View.GONE);
			}
			
			// Without media info, or with zero duration, neither auto-advance nor notification
			// handling happens.
			if (mediaInfo == null || mediaInfo.getMediaDuration().equals("00:00:00")) {
				return;
			}
			
			// if we're just stopped - might be time to play the next song
			if (transportState == org.jupnp.support.model.TransportState.STOPPED) {
				if (userStopped) {
					removeNotification();
				} else {
					boolean isFinished = fireMediaEvent(1);
					// Advancing happens only when every listener agrees. For example, with 5
					// items, index 4 is the last, so the notification is removed; at index 2,
					// playNext plays index 3, and if that fails the notification is removed.
					if (isFinished && (currentContainer == null || getCurrentIndex() == (currentContainer.getItems().size() - 1) || playNext() == false)) {
						removeNotification();
					}
				}
			} else {
				updateNotification(null);
			}
		}
	}

	public void setViewManager(ViewManager viewManager) {
		this.viewManager = viewManager;
	}

	@Override
	public void disableDirectStream() {
		directStreaming = false;
		// Clears the flag, forwards to the implementation, and hides the stop button.
		if (directStream != null) {directStream.disableDirectStream();}
		setStopVisibility(View.GONE);
	}

	@Override
	public boolean isDirectStreamActive() {
		return directStreaming;
	}
}
