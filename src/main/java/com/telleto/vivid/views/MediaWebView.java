/*
 * Shows a media site in a WebView and turns media found there into playback on the local player or
 * a remote renderer. Scripts in the page call back into this object through the "playto"
 * JavaScript interface (play, the playlist variants, setThumbUrl, setTitle, setNumVideos), and
 * handleMediaUrl routes matching links into the same play path. play resolves the URL, records it
 * on the device manager's transport view, adds it to the recent items and starts
 * MediaPlayerActivity. The toolbar's send and queue buttons then reuse that last played URL.
 * setViewManager(null), called when the page is covered or popped, stops loading and turns off any
 * active direct stream.
 */
package com.telleto.vivid.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telleto.AppLog;
import com.telleto.vivid.Awaitable;
import com.telleto.vivid.LineSource;
import com.telleto.vivid.MediaPlayerActivity;
import com.telleto.vivid.MediaSite;
import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.TransportView;
import com.telleto.vivid.UrlLineReader;
import com.telleto.vivid.VividApp;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.media.QueuedContainer;
import com.telleto.vivid.media.RecentContainer;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressLint("SetJavaScriptEnabled")
public class MediaWebView extends FrameLayout implements ViewPage
{
	static final Logger log = Logger.getLogger(MediaWebView.class.getName());
	String pageUrl;
	String mediaType;
	MediaSite mediaSite;
	ViewManager viewManager;
	/**
	 * Reported by page script; while it stays 0, onLoadStart injects the site and media scripts
	 * again.
	 */
	int numVideos = 0;
	long lastUpdate = 0l;
	String thumbUrl;
	DrawAwareWebView webView;
	boolean playing = false;
	/**
	 * Set while going back through web history; a play call that arrives while it is set (on
	 * non-youtube sites) stops loading and goes back instead of playing.
	 */
	boolean navigating = false;
	boolean suppressPlay = false;
	boolean preferCache = false;
	String originUrl;
	private View actionView;

	String mediaTitle;
	/**
	 * Page that goBack returns to through replacePage once the web history is used up.
	 */
	MediaWebView parentPage = null;
	View toolbar;
	ImageButton streamButton;
	ImageButton sendButton, queueButton;

	/**
	 * setMediaSite posts LOAD_URL messages here with a 200 ms delay, and redirect and onLoadStart
	 * also send their work through it.
	 */
	Handler handler = new MessageHandler(this);

	DeviceManager deviceManager;

	VividApp app;
	/**
	 * Static: holds the default agent of the most recently built WebView, used for sites that name
	 * no agent of their own.
	 */
	static String userAgent;
	private static long loadTimeout = 5000l;

	/**
	 * Static, so the icon bitmap is decoded once for all instances.
	 */
	static Bitmap appIcon = null;

	public static final int LOAD_URL = 101;

	public MediaWebView(Context context)
	{
		super(context);
		log.setLevel(Level.SEVERE);
		if (appIcon == null)
			appIcon = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.appicon)).getBitmap();
		
		app = (VividApp) context.getApplicationContext();
		webView = new DrawAwareWebView(this, context);
		this.addView(webView);
		// Exposes this object's @JavascriptInterface methods to page script under the name
		// "playto".
		webView.addJavascriptInterface(this, "playto");

		webView.setOnTouchListener(new TouchListener(this));

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		actionView = inflater.inflate(R.layout.browser_action_view, this, false);
		// The toolbar is added to this layout so that the findViewById calls below can find the
		// send and queue buttons; it stays invisible until play shows it.
		toolbar = inflater.inflate(R.layout.playto_toolbar_view, this, false);
		addView(toolbar);

		// peekInstance is used without a null check here, so the device manager must already exist
		// when a page is built.
		deviceManager = DeviceManager.peekInstance();
		TransportView transportView = deviceManager.getControlPointHolder();

		streamButton = (ImageButton) actionView.findViewById(R.id.stream);
		
		// Not showing stream button, so do not initialize or set listener
		if(streamButton != null) {
			// The stream toggle is shown only when the transport view already has a renderer.
			streamButton.setVisibility(transportView.getRenderer() != null ? VISIBLE: GONE);
			streamButton.setOnClickListener(new DirectStreamToggleListener(this));
		}

		sendButton = (ImageButton) this.findViewById(R.id.send);
		sendButton.setOnClickListener(new SendAndPlayListener(this));

		queueButton = (ImageButton) this.findViewById(R.id.queue);
		queueButton.setOnClickListener(new AddToQueueListener(this));
		toolbar = this.findViewById(R.id.toolbar);
		toolbar.setVisibility(INVISIBLE);

		Context appContext = app.getApplicationContext();
		File dir = appContext.getDir("database", Context.MODE_PRIVATE);
		String databasePath = dir.getPath();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(databasePath);

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Captured before any site-specific agent is applied, so it holds the WebView's default
		// agent.
		userAgent = webSettings.getUserAgentString();
		webView.setWebChromeClient(new ViewChromeClient(this));
		webView.setWebViewClient(new ViewWebClient(this));
	}

	/**
	 * Starts from the absolute URL and, while resolution is forced or the URL looks like .pls or
	 * .m3u (but not .m3u8), reads the list and takes the entry at index repeatCount. Example:
	 * a.m3u listing [x.mp4, y.mp4] with repeatCount 1 gives y.mp4, which is not a playlist, so the
	 * loop ends. If the list has too few entries, the current URL is returned as it is.
	 */
	String resolvePlaylistUrl(String url, boolean resolve, int repeatCount)
	{
		String playingUrl = absoluteUrl(url);
		while (true)
		{
			if (resolve || playingUrl.contains(".pls") || (playingUrl.contains(".m3u") && !playingUrl.contains(".m3u8")))
			{
				// Clearing the forced flag means later passes continue only while the URL itself
				// looks like a playlist.
				resolve = false;
				LineSource lines = new UrlLineReader();
				lines.open(playingUrl);
				List<String> listUrls = lines.readUrls();
				if (listUrls.size() > repeatCount)
				{
					playingUrl = listUrls.get(repeatCount);
				}
				else break;
			}
			else break;
		}
		return playingUrl;
	}

	/**
	 * Hides the view on the UI thread, then loads the site's insert script followed by the app's
	 * init, media and finish scripts in that order, skipping any that are null.
	 */
	void insertScripts()
	{
		try
		{
			log.info("Inserting Scripts");
			this.viewManager.getActivity().runOnUiThread(new HideViewRunnable(this));
			if (!preferCache)
			{
			}
			if (mediaSite.getInsertScript() != null)
				loadUrl(mediaSite.getInsertScript());
			if (app.getInitScript() != null)
				loadUrl(app.getInitScript());
			if (app.getMediaScript() != null)
				loadUrl(app.getMediaScript());
			if (app.getFinishScript() != null)
				loadUrl(app.getFinishScript());
		}
		catch (Exception e)
		{
		}
	}

	void setPageTitle(String title)
	{
		// Titles are passed on only while a manager is attached, because pages detached from the
		// stack have a null manager.
		if (viewManager != null && getRootView() != null)
			viewManager.setSubtitle(title);
	}

	/**
	 * Refuses only when asked to check, the site is not free and the device is not on the local
	 * network; in that case it shows the upgrade message. With ask false it always returns true,
	 * and an exception while checking also counts as allowed.
	 */
	boolean checkCanPlay(boolean ask)
	{
		try
		{
			if (ask && !mediaSite.isFree() && !deviceManager.isLocalNetwork())
			{
				MediaUtils.showUpgradeMessage(getContext());
				return false;
			}
		}
		catch (Exception e)
		{
		}
		return true;
	}
	
	/**
	 * Queues the transport's last played URL with the current metadata. The transport switches to
	 * the queue and selects its newest item only when the queue is not already its current
	 * container.
	 */
	public void addToQueue()
	{
		if (!checkCanPlay(true))
			return;

		Toast.makeText(getContext(), "Added to Queue", Toast.LENGTH_SHORT).show();
		TransportView transportView = deviceManager.getControlPointHolder();
		QueuedContainer queuedContainer = QueuedContainer.getInstance();
		queuedContainer.findOrCreateItem(transportView.getLastPlayedUrl(), mediaType, mediaTitle, thumbUrl);
		if (transportView.getCurrentContainer() != queuedContainer)
		{
			transportView.setCurrentContainer(queuedContainer);
			transportView.selectItem(queuedContainer.getItems().size() - 1);
		}
	}

	String absoluteUrl(String url)
	{
		try
		{
			if (url.startsWith("/"))
			{
				String path = originUrl != null ? originUrl : mediaSite.getPath();
				if (path != null)
					url = URI.create(path).resolve(url).toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Runs at the start of a page load: clears the navigating flag, asks for the focused link's
	 * href when no thumbnail is known yet, clears the last played URL so the same media can be
	 * played again, and reinjects scripts when no videos have been reported.
	 */
	void onLoadStart()
	{
		navigating = false;
		if (thumbUrl == null)
		{
			Message hrefMessage = handler.obtainMessage(102);
			webView.requestFocusNodeHref(hrefMessage);
		}

		if (DeviceManager.peekInstance().getControlPointHolder() != null)
			DeviceManager.peekInstance().getControlPointHolder().setLastPlayedUrl(null);
		if (this.numVideos == 0)
		{
			if (mediaSite.getInsertScript() != null)
				loadUrl(mediaSite.getInsertScript());
			loadUrl(app.getMediaScript());
		}
	}

	void loadUrl(String url)
	{
		try
		{
			webView.loadUrl(url);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean canGoBack()
	{
		return webView.canGoBack() || parentPage != null;
	}

	/**
	 * Checks in order: rtsp links play as video; then the site regex (or else the app's video
	 * pattern) matched either as a substring or as a full regex; then the app's audio pattern as a
	 * full match only. Matches are resolved as playlists without forcing. Returns false when
	 * nothing matches or a step throws.
	 */
	boolean handleMediaUrl(String url)
	{
		try
		{
			if (url.startsWith("rtsp:"))
			{
				play(url, "video");
				return true;
			}

			String regex = mediaSite != null && mediaSite.getRegex() != null ? mediaSite.getRegex() : app.getVideoUrlPattern();
			if (regex != null && regex.length() > 0 && (url.contains(regex) || url.matches(regex)))
			{
				url = resolvePlaylistUrl(url, false, 0);
				play(url, "video");
				return true;
			}
			regex = app.getAudioUrlPattern();
			if (regex != null && regex.length() > 0 && url.matches(regex))
			{
				url = resolvePlaylistUrl(url, false, 0);
				play(url, "audio");
				return true;
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}

	@Override
	public View getActionView()
	{
		return actionView;
	}

	@Override
	public View getContentView()
	{
		return this;
	}

	Awaitable getDirectStream()
	{
		Awaitable directStream = null;
		try
		{
			TransportView transportView = DeviceManager.peekInstance().getControlPointHolder();
			if (transportView != null)
			{
				directStream = transportView.getDirectStream();
			}
		}
		catch (Exception e)
		{
			AppLog.logException("Device", e);
		}
		return directStream;
	}

	@Override
	public int getIconResId()
	{
		// -1 tells the view manager that this page has no icon resource.
		return -1;
	}

	@Override
	public String getTitle()
	{
		return webView.getTitle() != null ? webView.getTitle() : mediaSite.getTitle();
	}

	public ViewManager getViewManager()
	{
		return viewManager;
	}

	public WebView getWebView()
	{
		return webView;
	}

	/**
	 * Stops any load first. Web history comes before the parent page, and navigating is set so
	 * that a play call fired by the page being left is turned into another back step.
	 */
	@Override
	public boolean goBack()
	{
		try
		{
			webView.stopLoading();
			if (webView.canGoBack())
			{
				this.navigating = true;
				webView.goBack();
				return true;
			}
			else if (parentPage != null)
			{
				getViewManager().replacePage(parentPage);
				return true;
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		requestLayout();
	}

	@JavascriptInterface
	public boolean play(String url)
	{
		return play(url, "video");
	}

	@JavascriptInterface
	public boolean play(String url, String mediaType)
	{
		log.info("play" + mediaType + ": " + url);
		return play(url, mediaType, false);
	}

	/**
	 * Returns true for a repeated URL, for the navigating case and for the playlist path; every
	 * other path, including the one that starts the player, ends at the final return false.
	 */
	@JavascriptInterface
	public boolean play(String mediaUrl, String mediaType, boolean fromPlaylist)
	{
		try
		{
			mediaUrl = absoluteUrl(mediaUrl);
			if (navigating && !mediaSite.getName().toLowerCase().contains("youtube"))
			{
				this.viewManager.getActivity().runOnUiThread(new StopAndGoBackRunnable(this));
				return true;
			}
			String origin = this.originUrl != null ? this.originUrl : this.pageUrl;
			if (this.thumbUrl == null) this.thumbUrl = mediaSite.getImageUrl();
			// Protocol-relative URLs are given an http scheme before they are compared or played.
			if (mediaUrl.startsWith("//"))
				mediaUrl = "http:" + mediaUrl;
			log.info("play: " + mediaUrl);
			log.info("thumbUrl: " + thumbUrl);
			log.info("originUrl: " + origin);

			TransportView transportView = DeviceManager.peekInstance().getControlPointHolder();
			if (mediaTitle == null || mediaTitle.length() == 0)
				mediaTitle = mediaSite.getTitle() + " Media";

			String lastUrl = transportView.getLastPlayedUrl();

			this.mediaType = mediaType;

			// A URL equal to the last played one is ignored, so repeated script calls do not
			// restart playback.
			if (lastUrl != null && mediaUrl.equals(lastUrl))
			{
				return true;
			}
			else if (fromPlaylist)
			{
				// The playlist path does its own paid-site check, then plays on the renderer when
				// an AV transport service exists or else only adds the item to the queue; it never
				// opens the player activity.
				if (!mediaSite.isFree() && !deviceManager.isLocalNetwork())
				{
					MediaUtils.showUpgradeMessage(getContext());
					return false;
				}

				transportView.setLastPlayedUrl(mediaUrl);
				if (transportView.getAVTransportService() != null)
					transportView.playMediaUrl(getContext(), mediaUrl, mediaType, 0, null, mediaTitle, thumbUrl, origin, mediaSite.isForceProxy());
				else
				{
					Toast.makeText(getContext(), "Added to Queue", Toast.LENGTH_SHORT).show();
					QueuedContainer queuedContainer = QueuedContainer.getInstance();
					queuedContainer.findOrCreateItem(mediaUrl, mediaType, mediaTitle, thumbUrl);
				}
				return true;
			}
			else
			{
				// Recents are updated only for free sites or local networks; other sites still
				// reach the player, with the isFree extra telling it the site's status.
				if (mediaSite.isFree() || DeviceManager.peekInstance().isLocalNetwork())
				{
					RecentContainer rc = RecentContainer.getInstance();
					rc.findOrCreateItem(mediaUrl, mediaType, mediaTitle, thumbUrl);
					transportView.setCurrentContainer(rc);
					transportView.selectItem(rc.getItems().size() - 1);
				}
			}

			transportView.setMediaSite(mediaSite);
			transportView.setLastPlayedUrl(mediaUrl);
			// Posted to this view so that the toolbar is shown on the UI thread.
			post(new ShowToolbarRunnable(this));

			Intent itt = new Intent(this.viewManager.getActivity(), MediaPlayerActivity.class);
			itt.setData(Uri.parse(mediaUrl));
			itt.putExtra("originatingUrl", origin);
			itt.putExtra("title", mediaTitle);
			itt.putExtra("thumbUrl", thumbUrl);
			itt.putExtra("mediaType", mediaType);
			itt.putExtra("forceProxy", mediaSite.isForceProxy());
			itt.putExtra("isFree", mediaSite.isFree());
			itt.putExtra("needsHLS", mediaSite.isAirPlay());
			getContext().startActivity(itt);
		}
		catch (Exception e)
		{
			log.severe("Could not play");
			e.printStackTrace();
		}
		return false;
	}

	@JavascriptInterface
	public boolean playAudio(String mediaUrl)
	{
		// Goes through the playlist path of play, so audio is sent to the renderer or queued
		// rather than opened in the player activity.
		return play(mediaUrl, "audio", true);
	}

	@JavascriptInterface
	public boolean playAudioPlaylist(String url)
	{
		log.info("playAudioPlaylist: " + url);
		// Forces one pass of resolution and takes the first entry, then plays it as audio.
		url = resolvePlaylistUrl(url, true, 0);
		return playAudio(url);
	}

	@JavascriptInterface
	public boolean playVideoPlaylist(String url, int repeatCount)
	{
		log.info("playVideoPlaylist: " + url);
		// Picks the entry at repeatCount and plays it as video through the non-playlist path.
		url = resolvePlaylistUrl(url, true, repeatCount);
		return play(url);
	}

	@JavascriptInterface
	public void redirect(String url)
	{
		// The redirect runs later through the handler rather than directly inside the JavaScript
		// call.
		handler.post(new RedirectRunnable(this, url));
	}

	public void sendAndPlay()
	{
		// Passing false means checkCanPlay never refuses here, so no upgrade message is shown from
		// this button.
		if (!checkCanPlay(false))
			return;

		if (this.deviceManager != null)
		{
			log.info("Sending ");
			TransportView transportView = this.deviceManager.getControlPointHolder();
			// Sites flagged for HLS cannot be sent to a renderer that lacks HLS support; the user
			// gets a toast instead.
			if (mediaSite.isAirPlay() && !transportView.supportsHls())
			{
				Toast.makeText(getContext(), R.string.message_needs_hls, Toast.LENGTH_LONG).show();
			}
			else
			{
				String origin = originUrl != null ? originUrl : pageUrl;
				Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(200);
				// Sends the transport's last played URL, not a new one, so a play call must have
				// come first.
				transportView.playMediaWithMeta(getContext(), transportView.getLastPlayedUrl(), mediaType, 0, mediaTitle, thumbUrl, origin, mediaSite.isForceProxy());
			}
		}
	}

	@JavascriptInterface
	public void setMediaSite(MediaSite mediaSite)
	{
		// Loads the site's own path as the start page.
		setMediaSite(mediaSite, mediaSite.getPath());
	}

	@JavascriptInterface
	public void setMediaSite(MediaSite site, String url)
	{
		this.mediaSite = site;

		try
		{
			webView.stopLoading();
			String agent = site.getUserAgent();
			// A site-specific agent is resolved through the app; otherwise the captured default
			// agent is restored, so one site's agent does not carry over to the next.
			agent = agent != null && agent.length() != 0 ? app.resolveUserAgent(agent) : userAgent;
			webView.getSettings().setUserAgentString(agent);

			AppLog.trackEvent("visits", "site", (new URL(url)).getHost().toLowerCase());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (url != null)
		{
			// Bare host names get an http prefix before loading.
			if (!(url.startsWith("http://") || url.startsWith("https://")))
				url = "http://" + url;

			Message msg = handler.obtainMessage(MediaWebView.LOAD_URL);
			msg.obj = url;
			// The load is posted as a LOAD_URL message 200 ms later instead of calling the WebView
			// directly.
			handler.sendMessageDelayed(msg, 200l);
		}
	}

	@JavascriptInterface
	public void setNumVideos(int numVideos)
	{
		this.numVideos = numVideos;
	}

	@JavascriptInterface
	public void setThumbUrl(String thumbUrl)
	{
		// Ignores null, unchanged and data-prefixed values; other values are made absolute before
		// they are stored.
		if (thumbUrl != null && !thumbUrl.equals(this.thumbUrl) && !thumbUrl.startsWith("data"))
		{
			log.info("thumbUrl " + thumbUrl);
			this.thumbUrl = absoluteUrl(thumbUrl);
		}
	}

	@JavascriptInterface
	public void setTitle(String title)
	{
		// Empty titles are ignored, so an earlier title is kept.
		if (title != null && title.length() > 0)
			mediaTitle = title;
	}

	@Override
	public void setViewManager(ViewManager mgr)
	{
		this.viewManager = mgr;

		// A null manager means the page has left the top of the stack, so loading stops and any
		// active direct stream is turned off.
		if (mgr == null)
		{
			webView.stopLoading();
			Awaitable stream = getDirectStream();
			if (stream != null && stream.isDirectStreamActive())
				stream.disableDirectStream();
		}
	}
}
