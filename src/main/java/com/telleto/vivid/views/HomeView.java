/*
 * Home page of the app: a tile list whose headers link to online sources, local content, device
 * content and the queue, each tile click calling one of the open methods here, which push or
 * replace pages through the ViewManager given to setViewManager. openFeatured defers gallery setup
 * until the app is ready, and setViewManager starts a five-second auto-scroll timer for that
 * gallery, or cancels it when the manager is cleared. Most open methods use viewManager directly,
 * so it must be set before tiles are clicked.
 */
package com.telleto.vivid.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.telleto.AppLog;
import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.VividApp;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.media.DeviceMediaContainer;
import com.telleto.vivid.media.QueuedContainer;
import com.telleto.vivid.media.RecentContainer;

import java.util.Objects;
import java.util.Timer;

/**
 * Provides the first content presented to user and launch controller for remainder of tabbed content.
 * 
 *
 */
public class HomeView extends FrameLayout implements ViewPage {

	Activity activity;
	Context context;
	/**
	 * Set once the tile adapter is attached so a later reattach does not replace it.
	 */
	boolean adapterAttached;
	HeaderListView tileView;
	
	Gallery featuredGallery;
	private OnlineListView localSources;
	private LocalContentView queueAction;
	ViewManager viewManager;
	/**
	 * Auto-scroll timer for the featured gallery, null when not running; cleared by
	 * setViewManager(null) or by a touch on the gallery.
	 */
	Timer slideTimer;

	public HomeView(Activity activity, Context context) {

		super(context);
		this.activity = activity;
		this.context = context;
		localSources = new OnlineListView(context);
		
		// When the default view manager is already ready, construction stops here, leaving
		// tileView, queueAction and the tile listeners unset; only localSources exists.
		if (DefaultViewManager.isReady())
			return;

		queueAction = new LocalContentView(context);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tileView = new HeaderListView(this.getContext());
		// The four tile ids looked up below are searched for in this view after tileView, with
		// these headers, has been added.
		tileView.addHeader(inflater.inflate(
				R.layout.sources_tile, null));
		tileView.addHeader(inflater.inflate(
				R.layout.device_content_tile, null));
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tileView.setLayoutParams(params);
		addView(tileView);

        findViewById(R.id.online_content).setOnClickListener(new OnlineContentClickListener(this));
        findViewById(R.id.local_content).setOnClickListener(new LocalContentClickListener(this));        
        findViewById(R.id.device_content).setOnClickListener(new DeviceContentClickListener(this));
        findViewById(R.id.manage_queue).setOnClickListener(new ManageQueueClickListener(this));
	}

	public void openFeatured() {

		VividApp appContext = (VividApp)activity.getApplicationContext();
		appContext.runWhenReady(new FeaturedSetupRunnable(this,appContext));
	}

	
	public void openOnlineContent() {

		// Without a network the page is not pushed, and a toast shows the message instead.
		if (!MediaUtils.isNetworkConnected(this.getContext()))
			viewManager.showToast("No Internet Connection");
		else
			viewManager.pushPage(localSources);
	}

	public void openLocalContent() {
		viewManager.pushPage(queueAction);
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	public void openDeviceContent() {

		try {

			DeviceMediaContainer container = DeviceMediaContainer.getInstance();
			org.jupnp.model.meta.Device renderer = DeviceManager.peekInstance().getConnectedRenderer();
			// With a connected renderer the view is built for that renderer and the device
			// container's id; otherwise it shows the device container directly.
			MediaContainerView mcv =  (renderer == null ? 
					new MediaContainerView(context,container) :
					new MediaContainerView(context,renderer,container.getId()));
			
			viewManager.pushPage(mcv);
		} catch (Exception ex) {
			// Any exception is logged and no page is pushed.
			AppLog.logException("ViewSources",ex);
		}
	}

	public void openQueue() {

		QueuedContainer content = QueuedContainer.getInstance();

		// An empty queue only shows a toast, and no page is shown.
		if (content.getItems().size() == 0) {
			viewManager.showToast(R.string.toast_empty_queue);
			return;
		}

		MediaView mediaView = new MediaView(context, content, context.getString(R.string.queue));
		mediaView.setMultiSelect(true);
		// Queue and recent pages replace the current page, while online, local and device content
		// are pushed.
		viewManager.replacePage(mediaView);
	}
	
	public void openRecent() {

		RecentContainer content = RecentContainer.getInstance();

		// As with the queue, an empty recent list only shows a toast.
		if (content.getItems().size() == 0) {
			viewManager.showToast(R.string.toast_recent_queue);
			return;
		}

		MediaView mediaView = new MediaView(context,content,context.getString(R.string.recent));
		mediaView.setMultiSelect(true);
		viewManager.replacePage(mediaView);
	}
	
	/**
	 * Displays the navigator page using the previously established sources
	 */
	public void openPlayer() {

		VividApp appContext = (VividApp)activity.getApplicationContext();

		// Hides the play-to control and both drawers and makes the window fullscreen before
		// showing the first category as a grid.
		this.getRootView().findViewById(R.id.playTo).setVisibility(View.GONE);
		this.getRootView().findViewById(R.id.navDrawer).setVisibility(GONE);
		this.getRootView().findViewById(R.id.deviceDrawer).setVisibility(GONE);
		viewManager.getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The first category is the one shown, so at least one must exist.
		GridSourcesView sv = new GridSourcesView(context,appContext.getCategories().get(0));
		viewManager.replacePage(sv);
	}

	@Override
	public View getActionView() {
		return null;
	}

	@Override
	public View getContentView() {
		return this;
	}
	
	@Override
	public int getIconResId() {
		return -1;
	}

	public HeaderListView getTileView() {		
		return tileView;
	}
	
	@Override
	public String getTitle() {
		return getResources().getString(R.string.app_name);
	}

	public ViewManager getViewManager() {
		return viewManager;
	}

	@Override
	public boolean goBack() {
		return false;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The adapter is attached only on the first attach to a window, and only when the
		// constructor built tileView.
		if (!adapterAttached && tileView != null) {
			tileView.setAdapter(new NonEmptyArrayAdapter(Objects.requireNonNull(this.tileView), this.getContext()));
			adapterAttached  = true;
		}
	}

	@Override
	public void setViewManager(ViewManager viewManager) {

		// Example: a non-null manager with the gallery already set schedules FeaturedScrollTask at
		// once and then every 5000 ms; passing null cancels and drops the timer.
		if (viewManager != null) {
			this.viewManager = viewManager;

			if (null != featuredGallery) {
				slideTimer = new Timer();
				slideTimer.schedule(new FeaturedScrollTask(this), 0L, 5000L);
			}
		}
		else if (null != slideTimer) {
			slideTimer.cancel();
			slideTimer = null;
		}
		
		// Once the default view manager is ready, the online sources page is removed on every call
		// that leaves a manager set.
		if (DefaultViewManager.isReady() && this.viewManager != null)
			this.viewManager.removePage(localSources);
	}
}
