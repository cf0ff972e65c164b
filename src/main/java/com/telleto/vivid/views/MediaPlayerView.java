/*
 * Full-screen local video player that can hand its current media to a renderer. The constructor
 * finishes the activity unless a DeviceManager and a control point exist; otherwise it inflates
 * the layout and wires the toolbar, touch and error listeners. playMedia and playItemAt load a URL
 * into the VideoView and keep its metadata in fields that sendToDevice, addToQueue and the error
 * dialog read later. playbackListener is registered while the view is attached, and showControls
 * starts a 3-second poll timer that detach cancels.
 */
package com.telleto.vivid.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Vibrator;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.telleto.AppLog;
import com.telleto.vivid.CastSession;
import com.telleto.vivid.TransportView;
import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.SearchCallback;
import com.telleto.vivid.VividApp;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.media.QueuedContainer;

import org.jupnp.model.meta.Device;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.VideoItem;

import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaPlayerView extends FrameLayout {

	final static Logger logger = Logger.getLogger(MediaPlayerView.class
			.getName());
	
	Activity activity;
	Context context;
	VideoView videoView;
	MediaController mediaController;
	TextView contactView;
	TextSwitcher statusView;
	LinearLayout toolbar;
	ImageView playToView;
	ImageButton sendButton, queueButton, stopButton;
	View loadingView;
	GestureDetector gestureDetector;
	DeviceManager device;
	CastSession session;
	TransportView controller;
	/**
	 * controlsShown stops PreparedListener from hiding the status overlay once controls are up;
	 * needsHls marks media that sendToDevice refuses to send to renderers without HLS support.
	 */
	boolean controlsShown, transcoded, needsHls;
	boolean localOnly = false;
	/**
	 * Set by playMedia; sendToDevice and addToQueue take the URL-plus-metadata path when contentId
	 * is empty and the contentId path otherwise.
	 */
	String title, contentId, sourceId, subtitle, artUrl, mediaUrl;
	/**
	 * Index of the current item in the control point's current container; RemoveQueueListener
	 * removes this index from the queue.
	 */
	int currentIndex;
	/**
	 * True while playbackListener is registered through onAttachedToWindow, so a repeated attach
	 * does not register it twice.
	 */
	boolean listening = false;
	SearchCallback playbackListener = new MediaPlaybackListener(this);
	ConnectionListener connectionListener = new ConnectionListener(this);
	/**
	 * Created by the first showControls and cancelled and nulled on detach; null means no polling
	 * is running.
	 */
	Timer positionTimer;
	
	
	public MediaPlayerView(Activity context) {
		super(context);

		// The shared class logger is limited to SEVERE, so the info messages in this class are
		// normally dropped.
		logger.setLevel(Level.SEVERE);
		
		activity = context;
		this.context = context;
		
		try {
			// Everything below needs controller, which ensureDevice sets; when it fails, the
			// activity is already finishing and the view stays empty.
			if (ensureDevice()) {
				currentIndex = controller.getCurrentIndex();

				addView(((LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.media_player, this, false));

				videoView = (VideoView) findViewById(R.id.videoView);
				mediaController = new BackKeyMediaController(this, getContext(), context);
				mediaController.setPrevNextListeners(new PlayerNextClickListener(this),
						new PlayerPreviousClickListener(this));

				contactView = (TextView) findViewById(R.id.contactView);
				contactView.setMovementMethod(LinkMovementMethod.getInstance());

				Animation aniIn = AnimationUtils.loadAnimation(context,
						android.R.anim.fade_in);
				Animation aniOut = AnimationUtils.loadAnimation(context,
						android.R.anim.fade_out);
				// loadAnimation returns a new instance each call, so changing this third fade-out
				// below leaves the switcher's out animation untouched.
				Animation aniFlash = AnimationUtils.loadAnimation(context,
						android.R.anim.fade_out);

				// Status text switcher
				statusView = (TextSwitcher) findViewById(R.id.statusView);
				statusView.setInAnimation(aniIn);
				statusView.setOutAnimation(aniOut);

				statusView.setFactory(new StatusTextViewFactory(this));
				statusView.setText(context.getString(R.string.status_loading));

				// Animate the send button

				toolbar = (LinearLayout) findViewById(R.id.toolbar);
				playToView = (ImageView) findViewById(R.id.playTo);
				sendButton = (ImageButton) findViewById(R.id.send);
				queueButton = (ImageButton) findViewById(R.id.queue);
				stopButton = (ImageButton) findViewById(R.id.stopButton);
				loadingView = findViewById(R.id.loadingView);
				playToView.setOnClickListener(new CastClickListener(this, context));

				// Have an icon ready for when connecting to a device
				DeviceManager.peekInstance().addActiveListener(connectionListener);

				// A 1.5 s fade that reverses forever makes the send button pulse with no end.
				aniFlash.setDuration(1500);
				aniFlash.setRepeatCount(Animation.INFINITE);
				aniFlash.setRepeatMode(Animation.REVERSE);

				sendButton.startAnimation(aniFlash);
				sendButton.setOnClickListener(new ClearAnimationClickListener(this));
				queueButton.setOnClickListener(new PlaybackClickListener(this));
				stopButton.setOnClickListener(new PlayerStopClickListener(this));
				// The stop button shows only if the control point is already playing when the
				// player opens; StateChangeRunnable updates it afterwards.
				stopButton
						.setVisibility(controller.isPlaying() ? View.VISIBLE
								: View.GONE);

				// Make sure that the transport controls are in the front
				toolbar.bringToFront();

				// The base SwipeGestureListener has empty onNext and onPrevious, so flings on the
				// player trigger no navigation.
				gestureDetector = new GestureDetector(new SwipeGestureListener());
				setOnTouchListener(new MediaTouchListener(this));

				// play controls
				videoView.setMediaController(mediaController);
				videoView.setOnPreparedListener(new PreparedListener(this));
				videoView.setOnErrorListener(new ErrorListener(this));

				// A cast session, if the application has one, is prepared here;
				// StateChangeRunnable starts it once the renderer reports playing or paused.
				session = ((VividApp) context
						.getApplicationContext()).getCastSession();
				if (session != null) {
					session.prepare();
				}
				
				updateButtons();

			}
		} catch (Exception ex) {
			// Any setup failure closes the activity, since the fields above may be only partly
			// set.
			ex.printStackTrace();
			context.finish();
		}
	}

	/**
	 * Plays an item from the control point's current container; an index outside it is ignored.
	 * The second argument is "video" when the item's class is assignable to VideoItem, otherwise "audio".
	 * transcoded and localOnly carry over from the previous item.
	 */
	public void playItemAt(int index) {
		try {
			if (DeviceManager.peekInstance() != null) {
				TransportView controller = DeviceManager.peekInstance()
						.getControlPointHolder();
				if (controller != null && index >= 0
						&& index < controller.getCurrentContainer().getItems().size()) {
					currentIndex = index;

					Item item = controller.getCurrentContainer().getItems()
							.get(currentIndex);

					String mediaUrl = item.getFirstResource().getValue();
					String metadata = null;
					
					// If DIDL conversion fails, metadata stays null, so contentId becomes null and
					// a later send takes the URL-plus-metadata path.
					try {
					    metadata = MediaUtils.toDidlXml(item);
					} catch (Exception ex) {
					    AppLog.logException("MediaPlayer", ex);
					}

					// For a VideoItem this calls playMedia(url, "video", didlXml, null, null,
					// null, ...), so title becomes "video" and contentId holds the DIDL; needsHls
					// is reset to false.
					playMedia(mediaUrl, VideoItem.class.isAssignableFrom(item
							.getClass()) ? "video" : "audio", metadata, null,
							null, null, transcoded, localOnly, false);
				}
			}
		} catch (Exception ex) {
			AppLog.logException("MediaPlayer", ex);
		}
	}

	/**
	 * Records the media's metadata and starts local playback of url, with the loading overlay
	 * showing until PreparedListener hides it; exceptions are logged and swallowed.
	 */
	public void playMedia(String url, String title, String titleId,
			String source, String season, String image, boolean allTypes,
			boolean local, boolean isHls) {
		try {
		    
		    // An event is tracked only when an image is given, labelled with source and season
		    // joined by a colon, e.g. "s1" and "2" give "s1:2".
		    if (image != null && image.length() > 0) {
		        AppLog.trackEvent("played", image, source + ":" + season);
		    }
		    
			setLoading(View.VISIBLE);
			// Clearing controlsShown lets PreparedListener hide the overlay again for this new
			// media.
			controlsShown = false;
			this.title = title;
			contentId = titleId;
			sourceId = source;
			subtitle = season;
			artUrl = image;
			transcoded = allTypes;
			localOnly = local;
			needsHls = isHls;
			mediaUrl = url;

			videoView.setVideoURI(Uri.parse(mediaUrl));
			videoView.requestFocus();
			videoView.start();
		} catch (Exception ex) {
			AppLog.logException("MediaPlayer", ex);
		}
	}

	/**
	 * Keeps the first DeviceManager found and re-reads controller from it on each call; returns
	 * false, after finishing the activity, if either one is missing.
	 */
	boolean ensureDevice() {
		boolean result = false;

		if (device == null) {
			device = DeviceManager.peekInstance();
		}

		if (device == null) {
			activity.finish();
		} else {
			controller = device.getControlPointHolder();
			if (controller == null) {
				activity.finish();
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Local playback (sending false) needs only a device; sending also needs localOnly or a local
	 * network, and otherwise shows the upgrade message and returns false.
	 */
	boolean canPlay(boolean sending) {
		boolean result = false;

		try {

			if (ensureDevice()) {
				if (!sending) {
					// Playing locally, no promotion needed
					result = true;
				} else {
					if (localOnly || device.isLocalNetwork()) {
						result = true;
					} else {
						// Display the upgrade message if the
						// user is only on remote WiFi
						MediaUtils.showUpgradeMessage(context);
						result = false;
					}
				}
			}
		} catch (Exception ex) {
			// Errors allow full use
			result = true;
		}

		return result;
	}

	/**
	 * Loads the active renderer's icon into playToView and shows the send and play-to buttons only
	 * while a renderer is active; INVISIBLE keeps their layout space.
	 */
	void updateButtons() {

		try {
			
			if (ensureDevice()) {
				controller.loadRendererIcon(
						device.getActiveRenderer(), playToView);
				
				int showCast = (device.getActiveRenderer() != null ?
						View.VISIBLE : View.INVISIBLE);
				sendButton.setVisibility(showCast);
				playToView.setVisibility(showCast);
			}
			
		} catch (Exception ex) {
			AppLog.logException("MediaPlayer", ex);
		}
	}

	/**
	 * Returns true, marking the error handled, after showing the dialog or when an exception is
	 * caught; returns false without a dialog for "m3u8" URLs or when no device is available.
	 */
	boolean showErrorDialog() {
		try {
			showControls();
			setLoading(View.GONE);

	            // A null mediaUrl throws here and lands in the catch, which still returns true.
	            if (mediaUrl.contains("m3u8")) return false;
	
			if (!ensureDevice()) return false;
	
			Device renderer = device.getActiveRenderer();
	
			Context context = activity;
	
			String titleMsg = 
					context.getString(R.string.error_title);
			String message = 
					context.getString(R.string.error_playing);
	
			AlertDialog dialog = MediaUtils.createDialog(context, titleMsg, message);
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.play_external),
					new PlayExternalListener(this, context));
	
			QueuedContainer queue = QueuedContainer.getInstance();
			// Identity check: if the queue singleton is the current container, the positive button
			// removes the current item; otherwise it adds the media to the queue.
			boolean removeFromQueue = controller.getCurrentContainer() == queue;
			
			String queueString = context.getString(removeFromQueue ? R.string.remove_queue :
				R.string.add_queue);
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, queueString, new RemoveQueueListener(this, removeFromQueue, queue));								
			
			// The neutral button appears only with an active renderer and is labelled with that
			// renderer's friendly name.
			if (renderer != null) {
				dialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.play_on) + " "
						+ renderer.getDetails().getFriendlyName(), new FinishOnConfirmListener(this));
			}
			
			dialog.show();
		} catch (Exception ex) {
		    ex.printStackTrace();
		}

		return true;
	}

	/**
	 * Queues the current media if canPlay(true) allows it: by URL and metadata when contentId is
	 * empty, otherwise from contentId as DIDL.
	 */
	public void addToQueue() {

		if (canPlay(true)) {
			Toast.makeText(this.getContext(), "Added to Queue",
					Toast.LENGTH_SHORT).show();

			QueuedContainer contents = QueuedContainer.getInstance();

			if (contentId == null || contentId.length() == 0) {
				contents.findOrCreateItem(mediaUrl, title,
						sourceId, subtitle);
			} else {
				contents.addItemsFromDidl(contentId);
			}

			// Only when the queue is not already current does it become current, with its last
			// index selected; an already-current queue keeps its selection.
			if (controller.getCurrentContainer() != contents) {
				controller.setCurrentContainer(contents);
				controller.selectItem(contents.getItems().size() - 1);
			}
		}

	}

	/**
	 * Sends the current media to the renderer from the local position, cut from milliseconds to
	 * whole seconds (95500 ms sends 95); the controls show only when the call returns true.
	 */
	public void sendToDevice() {

		if (canPlay(false)) {

			if (device != null) {

				logger.info("Sending and seeking to " + videoView.getCurrentPosition());
				
				TransportView controller = device
						.getControlPointHolder();
				
				if (!listening) {
					controller.addListener(playbackListener);
				}
				
				if (needsHls && !controller.supportsHls()) {
					// Cast device does not support playing HLS content
					Toast.makeText(getContext(), R.string.message_needs_hls, Toast.LENGTH_LONG).show();
				} else {

					Vibrator v = (Vibrator) activity
							.getSystemService(Context.VIBRATOR_SERVICE);
					// A 200 ms vibration marks the hand-off before the request is made.
					v.vibrate(200);
	
					if (contentId == null || contentId.length() == 0) {
						if (controller.playMediaWithMeta(getContext(), mediaUrl, title,
								videoView.getCurrentPosition() / 1000,
								sourceId, subtitle, artUrl, transcoded)) {
							showControls();
						}
					} else {
						if (controller.playTo(getContext(), mediaUrl, title,
								videoView.getCurrentPosition() / 1000, contentId)) {
							showControls();
						}
					}
				}
			}
		}
	}

	/**
	 * Pauses local playback and keeps the media controller on screen, since a timeout of 0 shows
	 * it until it is hidden, with the status text visible.
	 */
	void showControls() {
		loadingView.setVisibility(View.GONE);
		statusView.setVisibility(View.VISIBLE);
		contactView.setVisibility(View.VISIBLE);

		videoView.pause();

		mediaController.show(0);

		controlsShown = true;
		
		// Only one poll timer exists: PlaybackPollTask runs at once and then every 3000 ms on the
		// Timer's own thread until detach cancels it.
		if (positionTimer == null) {
			positionTimer = new Timer();
			positionTimer.scheduleAtFixedRate(new PlaybackPollTask(this), 0, 3000);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!listening) {
			listening = true;
			controller.addListener(playbackListener);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Clearing the flag lets a later attach register the listener again.
		listening = false;
		controller.removeListener(playbackListener);
		// The player's window goes with its activity: the renderer listener and the poll timer go too.
		device.removeActiveListener(connectionListener);
		if (positionTimer != null) {
			positionTimer.cancel();
			positionTimer = null;
		}
	}

	/**
	 * Sets the loading overlay, status and contact text to the same visibility; if the layout was
	 * never inflated, the activity is finished instead.
	 */
	void setLoading(int visibility) {
		try {
			if (loadingView == null && activity != null) {
				activity.finish();
			} else {
				loadingView.setVisibility(visibility);
				statusView.setVisibility(visibility);
				contactView.setVisibility(visibility);
			}
		} catch (Exception ex) {
			AppLog.logException("MediaPlayer", ex);
		}
	}

	/**
	 * In landscape the toolbar becomes a vertical strip on the right, centred vertically;
	 * otherwise it is a horizontal bar at the top, centred horizontally.
	 */
	public void setOrientation(int orientation) {
		int position = orientation == Configuration.ORIENTATION_LANDSCAPE ?
				Gravity.RIGHT | Gravity.CENTER_VERTICAL
				: Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		
		FrameLayout.LayoutParams params = 
				new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					position);
		
		toolbar.setLayoutParams(params);
		toolbar.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ?
				LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

	}
}
