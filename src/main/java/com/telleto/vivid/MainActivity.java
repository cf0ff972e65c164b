/*
 * Main screen of the app: it builds the page views and drawers, starts device discovery, routes
 * shared or viewed intents to web pages or playback, and hosts the options menu. Startup runs in
 * stages: onCreate lays out views and starts site loading, onResume creates or resumes the
 * DeviceManager singleton, and onAppReady, part of the AppConfig contract, finishes the UI,
 * attaches the device view and replays the launch intent. Web pages are opened only through
 * openUrl, which waits for VividApp to be ready. Listener and runnable classes in the package
 * receive this activity and use its package-private fields such as navDrawer and viewManager.
 */
package com.telleto.vivid;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.telleto.AppLog;
import com.telleto.vivid.devices.DeviceHost;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.devices.airplay.AirplayDeviceFinder;
import com.telleto.vivid.devices.cast.CastDeviceFinder;
import com.telleto.vivid.devices.dial.DialDeviceFinder;
import com.telleto.vivid.devices.gtv.GtvDeviceFinder;
import com.telleto.vivid.devices.roku.RokuDeviceFinder;
import com.telleto.vivid.devices.upnp.UpnpDeviceFinder;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.media.QueuedContainer;
import com.telleto.vivid.media.RecentContainer;
import com.telleto.vivid.views.DefaultViewManager;
import com.telleto.vivid.views.HomeView;
import com.telleto.vivid.views.MediaWebView;
import com.telleto.vivid.views.PlaybackPanel;
import com.telleto.vivid.views.ViewPage;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MainActivity extends Activity implements AppConfig {	
	/**
	 * Page stack shared with the helper classes; LoadUrlRunnable replaces pages on it and onStop
	 * reads its previous page to save the last URL.
	 */
	protected DefaultViewManager viewManager;
	protected HomeView mainView;
	protected ViewGroup adParent;
	SlidingDrawer deviceDrawer;
	DrawerLayout navDrawer;
	/**
	 * Assigned only in the not-ready branch of onCreate; openStorePage does nothing while it is
	 * null or empty.
	 */
	protected String storeUrl;
	ImageView splashImage;
	protected static String actionKey = "action";
	protected static String upgradeKey = "upgrade";
	/**
	 * Settings key under which onStop saves the last web page URL and the plain-launch path of
	 * handleIntent reads it back.
	 */
	protected static String lastUrlKey = "lastURl";
	private ViewGroup actionViewParent;
	/**
	 * Held from onCreateOptionsMenu onward; until then setMenuItemVisible and setMenuItemIcon do
	 * nothing.
	 */
	Menu optionsMenu;
	private LinearLayout transportParent;

	private ActionBarDrawerToggle drawerToggle;
	private FrameLayout contentParent;
	View upgradeView;

	View rootView;

	private ProgressDialog progressDialog;

	private FrameLayout viewParent;
	
	/**
	 * onCreate lowers this logger to SEVERE, so its info messages are filtered out.
	 */
	final static Logger logger = Logger.getLogger(MainActivity.class.getName());
	
	/**
	 * Any value other than View.VISIBLE, such as View.GONE or View.INVISIBLE, hides the item; a
	 * missing menu or item is ignored.
	 */
	public void setMenuItemVisible(int itemId, int visible)
	{
		if (optionsMenu != null)
		{
			MenuItem item = optionsMenu.findItem(itemId);
			if (item != null) item.setVisible(visible == View.VISIBLE);
		}
	}
	
	/**
	 * RendererListener and RendererIconTask call this to show the active renderer's icon on the
	 * device item.
	 */
	public void setMenuItemIcon(int itemId, Drawable icon)
	{
		if (optionsMenu != null)
			optionsMenu.findItem(itemId).setIcon(icon);		
	}
	
	/**
	 * Entry point for new and replayed intents; it does nothing unless the DeviceManager singleton
	 * and its TransportView already exist, which onResume sets up. Any exception is logged rather
	 * than thrown.
	 */
	void handleIntent(Intent intent)
	{
		try {
			logger.info("newIntent:" + intent.getData());
			
			String action = intent.getAction();
				String type = intent.getType();
				
				if (DeviceManager.peekInstance() != null)
				{
					TransportView transport = DeviceManager.peekInstance().getControlPointHolder();
					if (transport != null)
					{
						if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) {
							
							// The title falls back from EXTRA_TITLE to EXTRA_SUBJECT to an empty
							// string, and the app name is always put in front.
							String subject = intent.getStringExtra(Intent.EXTRA_TITLE);
							if (subject == null)
								subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
							if (subject == null)
								subject = "";
							
							String title = getString(R.string.app_name) + ": " + subject;
	
							// Without a MIME type, the intent's data URI is opened as a web page.
							if (type == null)
							{
								openUrl(intent.getData().toString());
							}
							else
							{
								org.jupnp.util.MimeType mtype= org.jupnp.util.MimeType.valueOf(type);
								if (mtype.getType().equalsIgnoreCase("text")) {
									String subj = intent.getStringExtra(Intent.EXTRA_TEXT);
									// Shared text is cut to start at its first "http": text with
									// "http" at index 9 keeps the substring from index 9, while
									// index 0 or -1 (absent) leaves the text whole.
									int i = subj.indexOf("http");
									if (i > 0)
										subj = subj.substring(i);
									openUrl(subj);
	
								}
								else if (isLiteVersion()) {
									MediaUtils.showUpgradeMessage(this);
								}
								else
								{
									Uri uri = intent.getData();
									// Shared files may carry no data URI, so the EXTRA_STREAM
									// extra is tried next, and then EXTRA_TEXT as a plain string.
									if (uri == null)
									{
										Bundle extras = intent.getExtras();
										uri = (Uri)extras.get(Intent.EXTRA_STREAM);
									}

									String url = uri != null ? uri.toString() : intent.getStringExtra(Intent.EXTRA_TEXT);
									if (url == null)
										logger.warning("Could not infer url for intent");
									else {
										// turn the scheme separator into a path separator
										url = url.replace("://", "/");
										org.jupnp.support.model.item.Item item = QueuedContainer.getInstance().createDirectItem(url, mtype.getType());
										if (title != null && item != null)
											item.setTitle(title);
										if (item != null) {
											// The loader is built from the original uri, not from
											// the rewritten url string.
											QueuedContainer.getInstance().registerResources(item, new UriResourceLoader(this, uri, item));
											
											// Images need a renderer to be picked first and are
											// dropped when none is known; other media go straight
											// to the play activity.
											if (mtype.getType().equalsIgnoreCase("image"))
											{
												if (transport.getNumRenderers() > 0)
												{
												transport.showDeviceChooser(this, new ApplyMediaRunnable(this, transport, item));
												}
											}
											else
												startActivity(MediaUtils.createPlayIntent(this, item));
										}
									}

								}
							}
	
	
						} 
						else if (intent.getData() != null) {
							{
								// Other actions that carry data are parsed as a PlayToLink; only
								// the device id "controller" is acted on, and its resource id goes
								// to the transport.
								PlayToLink ptlink = new PlayToLink(intent.getData());
								String did = ptlink.getDeviceId();
								if (did.equalsIgnoreCase("controller"))
								{
									transport.handleControllerAction(ptlink.getResourceId());
								}
							}
						}
						else {
							// Plain launch: the URL saved by onStop is reopened, and openUrl
							// ignores it when it is null.
							String lastUrl = ((VividApp)getApplication()).getSetting(lastUrlKey);
							openUrl(lastUrl);
						}
					}
				}
		} catch (Exception e) {
			AppLog.logException(this, e);
		}
		
	}
	
	/**
	 * Needs the DeviceManager and a wifi connection. The parent check stops the transport from
	 * being added twice, since both onAppReady and refresh call this.
	 */
	private void attachDeviceView()
	{
		DeviceManager deviceUtils = DeviceManager.peekInstance();
		if (deviceUtils != null && MediaUtils.isWifiConnected(this))
		{
			TransportView transport = deviceUtils.getControlPointHolder();
			
			if (transport != null && transport.getParent() == null)
			{
				transport.setViewManager(viewManager);
				transport.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
				transportParent.addView(transport);
				
				// Discovery starts only once the transport is in the layout, and the UI-thread
				// device listener and RendererListener are registered together with it.
				transport.startDeviceDiscovery();
	
				transport.addDevice(
						new UiThreadDeviceListener (this)
						);
				deviceUtils.addActiveListener(new RendererListener(this));
			}
		}		
	}

	/**
	 * A null URL is ignored; loading waits until VividApp reports ready.
	 */
	void openUrl(String url)
	{
		if (url != null)
		{		
			VividApp app = ((VividApp)getApplicationContext());
			app.runWhenReady(new LoadUrlRunnable(this, url, app));
		}
	}
	
	public void showUpgradeNotification(String message)
	{
		NotificationManager notifyMgr = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

		Context context = getApplicationContext();
		// A tap reopens this activity class with the extra actionKey set to upgradeKey;
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent so the newest one applies.
		Intent notificationIntent = new Intent(this, this.getClass());
		notificationIntent.putExtra(actionKey, upgradeKey);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
		        PendingIntent.FLAG_CANCEL_CURRENT);		
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.statusicon)
		.setContentTitle(context.getString(R.string.upgrade))
		.setContentText(message);
		builder.setContentIntent(contentIntent);
		Notification notice = builder.build();

		 // Using the string id as the notification id makes repeated calls replace one
		 // notification instead of stacking them.
		 final int ID = R.string.upgrade;
		notifyMgr.notify(ID, notice);
		
	}
	
	/**
	 * Returns false here and subclasses may override it; it controls the upgrade menu item, the
	 * upgrade view and media sharing.
	 */
	protected boolean isLiteVersion() {
		return false;
	}

	/**
	 * Nothing is shown if the layout has no upgrade view. The message appears only on the first
	 * run, lite builds wire the upgrade listeners and append their restrictions, and full builds
	 * hide the upgrade view.
	 */
	private void showFirstTimeMessage()
	{	
		try {
			String message = getString(R.string.message_first_time);
			
					upgradeView = this.findViewById(R.id.upgrade);
					if (upgradeView != null)
					{
						if (isLiteVersion())
						{
							UpgradeClickListener upgradeListener = new UpgradeClickListener(this);
							upgradeView.setOnClickListener(upgradeListener);
		
							View upgradeButton = this.findViewById(R.id.upgradeButton);
							if (upgradeButton != null)
								upgradeButton.setOnClickListener(upgradeListener);
							message += "\n\n" + getString(R.string.message_lite_restrictions);
		
						}
						else
							upgradeView.setVisibility(View.GONE);
		
						if (AppLog.isFirstRun())
							MediaUtils.showToastOrDialog(this, null, message);
					}
		} catch (Exception e) {
			AppLog.logException(this, e);
		}
	}
	
	/**
	 * Finishes startup: clears the splash, opens the featured page, attaches the device view,
	 * checks for updates, opens the navigation drawer and replays the launch intent.
	 * checkWifiConnection also calls it directly when wifi is missing.
	 */
	@Override
	public void onAppReady() {
	if (progressDialog != null)
	{
		progressDialog.dismiss();
		progressDialog = null;
	}
	
	viewManager.hideToolbar();

    clearSplashImage();
	mainView.openFeatured();

		attachDeviceView();
		
		checkForUpdate();

		ViewGroup switcher = viewManager.getSwitcherOrNull();
		
		if (navDrawer != null)
		{
			// The drawer starts open with the keep-open flag false, so the first page added to the
			// switcher closes it.
			final int keepOpenKey = "keepOpen".hashCode();
			    navDrawer
			            .openDrawer(Gravity.LEFT);

			    navDrawer.setTag(keepOpenKey, false);
		    switcher.setOnHierarchyChangeListener(new DrawerAutoOpenListener(this, keepOpenKey));
	    }
	 	// The launch intent goes through two readiness waits, the app's and the queued
	 	// container's, before handleIntent sees it.
	 	Intent intent = this.getIntent();
		if (intent != null) {
			VividApp app = ((VividApp)getApplicationContext());
			app.runWhenReady(new PendingIntentRunnable(this, intent));
		}
    }
	
	/**
	 * Device name given to the DeviceManager in onResume; subclasses may override it.
	 */
	protected String getAppName()
	{
		return "Chromecast";
	}

	/**
	 * Called before super.onCreate; subclasses may override it to set up logging.
	 */
	protected void initLogging()
	{
		MediaUtils.doNothing();
	}

	/**
	 * Removes the splash bitmap; does nothing when the layout has no splash image.
	 */
	public void clearSplashImage()
	{
		if (splashImage != null)
			splashImage.setImageBitmap(null);
	}
	
	/**
	 * Empty hook that onCreate calls before the views are inflated; subclasses may override it.
	 */
	public void showSplash()
	{
	}
	
	/**
	 * Appends "?app=" and the package name to VividApp's upgrade URL and opens the result as a
	 * page.
	 */
	protected void openUpgradePage()
	{
		VividApp app = ((VividApp)getApplicationContext());

		String url = app.getUpgradeUrl() + "?app=" + this.getPackageName();
		openUrl(url);
	}
	
	/**
	 * Reopens VividApp.latestUrl, and openUrl ignores it when it is null.
	 */
	void retry()
	{
		openUrl(((VividApp)getApplicationContext()).latestUrl);
	}

	/**
	 * Forwards to the transport's message display, which requires that the DeviceManager singleton
	 * exists.
	 */
	public void showMessage(String message)
	{
		DeviceManager.peekInstance().getControlPointHolder().showMessage(message);
	}

	/**
	 * The device search started or found no network: the device view is attached once there is one.
	 */
	@Override
	public void refresh()
	{
		attachDeviceView();
	}
	
	void openStorePage()
	{
		if (storeUrl != null && storeUrl.length() > 0)
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
	}
	
	/**
	 * Deferred through runWhenReady; UpdateCheckRunnable then compares the installed version code
	 * with the app's latest one.
	 */
	void checkForUpdate() {
			VividApp app = ((VividApp)getApplicationContext());
			app.runWhenReady(new UpdateCheckRunnable(this, app, this));
	}

	/**
	 * Without wifi, the event is tracked and a dialog with retry, continue and connect buttons is
	 * shown. Before the dialog opens, onAppReady runs through the AppConfig registered in
	 * onCreate, which is this activity, so startup is not held back.
	 */
	protected void checkWifiConnection() {

		if (MediaUtils.isWifiConnected(this)) {
			AppLog.trackEvent("Connection", "Wifi", "Available");

			
		} else {
			AppLog.trackEvent("Connection", "Wifi", "NotAvailable");
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
			AlertDialog dialog = alertDialogBuilder.create();
			dialog.setIcon(R.drawable.appicon);
			dialog.setMessage(MainActivity.this.getString(R.string.message_wifi));
			dialog
					.setButton(DialogInterface.BUTTON_NEUTRAL,
							MainActivity.this.getString(R.string.retry),
							new DismissStopClickListener(this));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					MainActivity.this.getString(R.string.c_continue),
					new WifiContinueClickListener(this));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, MainActivity.this
					.getString(R.string.connect),
					new WifiSettingsClickListener(this, this));
			DefaultViewManager.getAppConfig().onAppReady();
			dialog.show();
		}

		// This check is separate from the wifi check: any network connection queues
		// EmptyActivityRunnable for when the app is ready.
		if (MediaUtils.isNetworkConnected(this)) {

			((VividApp)getApplicationContext()).runWhenReady(new EmptyActivityRunnable(this));
		}
	}
	
	/**
	 * DialDeviceFinder is given the CastDeviceFinder instance, so that finder has to be created
	 * first; subclasses may override this to change the set of finders.
	 */
	protected void registerDeviceTypes(DeviceHost deviceUtils) {
		deviceUtils.addDevice(new AirplayDeviceFinder());
		deviceUtils.addDevice(new GtvDeviceFinder());
		CastDeviceFinder cdf;
		deviceUtils.addDevice(cdf = new CastDeviceFinder());
		deviceUtils.addDevice(new RokuDeviceFinder());
		deviceUtils.addDevice(new DialDeviceFinder(cdf));
		deviceUtils.addDevice(new UpnpDeviceFinder());
	}

	/**
	 * Only request code 42 with result -1, the value of Activity.RESULT_OK, and returned data is
	 * handled, and only by logging the URI.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		if (requestCode == 42) {
			if (resultCode == -1 && returnedIntent != null) {
				Uri uri = returnedIntent.getData();
				logger.info("Uri: " + uri.toString());

			}
		}
	}

	/**
	 * The order of steps matters: setAppConfig runs before the view manager is created and before
	 * checkWifiConnection, which calls back through getAppConfig, and the flipper is placed in the
	 * layout before the home page is pushed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initLogging(); 
		logger.setLevel(Level.SEVERE);
		logger.info("Creating Main Activity");
		logger.getLevel();
				
		super.onCreate(savedInstanceState);
		AppLog.start(this);

		// Tracks the path of the launch URI when the activity was opened with data.
		Uri data = getIntent().getData();
		if (data != null)
			AppLog.trackLaunchPath(data.getPath());
		AppLog.trackPageView("/main");

		logger.info("Displaying splash");
		showSplash();
		
		DefaultViewManager.setAppConfig(this);
		
		ImageDownloader.setCacheDir(this.getFilesDir());

		logger.info("Creating ViewManager");
		
		viewManager = new DefaultViewManager(this, this, false);

		logger.info("Creating View");
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(R.layout.main, null);
		setContentView(rootView);
		
		this.navDrawer = (DrawerLayout)this.findViewById(R.id.navDrawer);
		this.deviceDrawer = (SlidingDrawer)this.findViewById(R.id.deviceDrawer);
				
		splashImage = (ImageView)this.findViewById(R.id.splashImage);
		adParent = (ViewGroup)findViewById(R.id.adParent);
		mainView  = new HomeView(this, this);

		// Replaced by the menu item's action view once onCreateOptionsMenu runs.
		actionViewParent = (ViewGroup)this.findViewById(R.id.actionViewParent);
		transportParent = (LinearLayout)this.findViewById(R.id.transportParent);
		viewManager.setProgressView(this.findViewById(R.id.loadingView));

		viewManager.setSubtitleView((TextView)this.findViewById(R.id.backgroundText));

		viewParent = (FrameLayout)this.findViewById(R.id.viewParent);
		viewParent.addView(viewManager.getFlipper());

		logger.info("Setting current view");
		viewManager.pushPage(mainView);

		// When the view manager reports ready, the page area is stretched to full width and the
		// separate content area is hidden. Otherwise the content area hosts the switcher, and the
		// delayed splash, first-run message and site loading run.
		if (DefaultViewManager.isReady())
		{
			View viewParent = this.findViewById(R.id.viewParent);
			ViewGroup.LayoutParams lp = viewParent.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			viewParent.setLayoutParams(lp);
			contentParent = (FrameLayout)this.findViewById(R.id.contentParent);
			if (contentParent != null)
				contentParent.setVisibility(View.GONE);
		}
		else
		{
			contentParent = (FrameLayout)this.findViewById(R.id.contentParent);
			if (contentParent != null)
				contentParent.addView(viewManager.ensureSwitcher());
			
			new Handler().postDelayed(new DelayedSplashRunnable(this), 3000);
			
			this.showFirstTimeMessage();
			VividApp app = ((VividApp)getApplicationContext());
		    
			try {
				String manufacturer = Build.MANUFACTURER;
				// the store link is the Amazon one whatever the manufacturer
				if (!manufacturer.equalsIgnoreCase("Amazon") && !manufacturer.contains("Amazon") && !manufacturer.contains("Kindle")) {
				}
				// storeUrl is assigned before getPackageInfo can throw, so it is still set on the
				// fallback path.
				String packageName = getPackageName();
				this.storeUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
				// The site-list request carries the package name, version name and install id; if
				// building it fails, the catch loads the list without these parameters.
				String updateUrl = "http://www.mediahost.example/static/mediasites.xml?app=" + packageName
				+ "&v=" + getPackageManager().getPackageInfo(packageName, 0).versionName
				+ "&id=" + AppLog.getInstallId();
			app.loadSites(updateUrl);
			} catch (Exception e1) {
				app.loadSites("http://www.mediahost.example/static/mediasites.xml");

			}

		}
		
		// The toggle exists only when the layout has a navigation drawer, which is why
		// onPostCreate and onConfigurationChanged check it for null.
		if (navDrawer != null)
		{
		    drawerToggle = new DrawerToggle(this, this, navDrawer, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		    navDrawer.setDrawerListener(drawerToggle);
		}

		// Get the ActionBar here to configure the way it behaves.
		ActionBar tb = getActionBar();
		tb.setDisplayHomeAsUpEnabled(true);
	    tb.setHomeButtonEnabled(true);
	    		
		// Runs last because it may call onAppReady, which uses mainView, viewManager and navDrawer
		// set above.
		checkWifiConnection();

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
		// The upgrade item is removed unless isLiteVersion returns true.
		if (!isLiteVersion())
			menu.removeItem(R.id.upgrade);
        boolean result = super.onCreateOptionsMenu(menu);
        optionsMenu = menu;
        // From here on, the view manager places its actions in the menu item's action view instead
        // of the layout's container.
        this.actionViewParent = (ViewGroup)menu.findItem(R.id.actionViewParent).getActionView();
        viewManager.setActionContainer(actionViewParent);
        return result;
    }
    
    /**
     * Tears down the device singleton, resets the queued and recent containers and stops AppLog;
     * any failure is logged.
     */
    @Override
	protected void onDestroy() {
    	try {
    	super.onDestroy();
    	
    	if (DeviceManager.peekInstance() != null)
    		DeviceManager.peekInstance().destroy();
    	QueuedContainer.reset();
    	RecentContainer.reset();
    	AppLog.stop();
    	} catch (Exception ex) {
    		AppLog.logException(this, ex);
		}
    	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops a page in the view manager; the default handling runs only when goBack
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && viewManager.goBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	  @Override
	    public void onAttachedToWindow() {
	        super.onAttachedToWindow();
	        this.getWindow().setFormat(PixelFormat.RGBA_8888);

	    }

		/**
		 * Intents that arrive while the activity exists go straight to handleIntent, unlike the
		 * launch intent, which onAppReady replays.
		 */
		@Override
		protected void onNewIntent(Intent intent) {
			handleIntent(intent);		
		}
		
		/**
		 * Items that return true are consumed; queue, recent, upgrade, refresh and collage fall
		 * through to the default handling, which also runs after any exception is logged.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			try
			{
			if (item.getItemId() == android.R.id.home)
			{
				// Home opens the drawer when it is closed; pressed while the drawer is open, it
				// resets the view manager.
				if (navDrawer != null && !navDrawer.isDrawerOpen(Gravity.LEFT)) 
					navDrawer.openDrawer(Gravity.LEFT);
				else
					viewManager.reset();
				return true;
			}
			else if (item.getItemId() == R.id.queue) {
				mainView.openQueue();
			} else if (item.getItemId() == R.id.recent) {
				mainView.openRecent();
			} else if (item.getItemId() == R.id.rate) {
				openStorePage();
				return true;
			} else if (item.getItemId() == R.id.upgrade) {
					openUpgradePage();
			} else if (item.getItemId() == R.id.help) {
				VividApp app = ((VividApp)getApplicationContext());

				openUrl(app.getHelpUrl());
				return true;
			} else if (item.getItemId() == R.id.exit) {
				finish();
				return true;
			} else if (item.getItemId() == R.id.menu_refresh) {
				// nothing to do here, handled by the default implementation

			} else if (item.getItemId() == R.id.device) {
				// The device, now-playing and stop items are consumed even when no DeviceManager
				// exists yet.
				if (DeviceManager.peekInstance() == null)
					return true;

				
				TransportView cp = DeviceManager.peekInstance().getControlPointHolder();
				if (cp != null) cp.showDeviceChooser(this, null);
				return true;
			} else if (item.getItemId() == R.id.nowPlaying) {
				if (DeviceManager.peekInstance() == null)
					return true;

				TransportView cp = DeviceManager.peekInstance().getControlPointHolder();
				if (cp != null) cp.toggleDeviceView();
				return true;
			} else if (item.getItemId() == R.id.stop) {
				if (DeviceManager.peekInstance() == null)
					return true;

				TransportView cp = DeviceManager.peekInstance().getControlPointHolder();
				if (cp != null) cp.stop();
				return true;
			}
			else if (item.getItemId() == R.id.collage)
			{
				mainView.openPlayer();
			}
			
			}
			catch (Exception ex) {AppLog.logException(this, ex);}

			return super.onOptionsItemSelected(item);
		}

	    @Override
		protected void onPause() {
	    	super.onPause();
	    	try {
	    		// Pauses the devices while the activity is in the background; onResume resumes
	    		// them.
	    		if (DeviceManager.peekInstance() != null)
	    			DeviceManager.peekInstance().pauseDevices();
	    	} catch (Exception ex) {
	    		AppLog.logException(this, ex);
	    	}
	    }
	    
	    @Override
	    protected void onPostCreate(Bundle savedInstanceState) {
	        super.onPostCreate(savedInstanceState);

	        // Sync the toggle state after onRestoreInstanceState has occurred.
	        if (drawerToggle != null)
	        	drawerToggle.syncState();
	    }

	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        if (drawerToggle != null)
	        	drawerToggle.onConfigurationChanged(newConfig);
	    }
	    
	    @Override
	    protected void onResume() {
	        try {
				super.onResume();

			// The first resume creates the DeviceManager, registers the finders and starts the
			// search; later resumes only resume the devices.
			DeviceManager deviceManager = DeviceManager.peekInstance();
			if (deviceManager != null)
				deviceManager.resumeDevices();
			else {
				deviceManager = DeviceManager.getInstance(this, this);
				deviceManager.setDeviceName(getAppName());

				registerDeviceTypes(deviceManager);

				deviceManager.startSearch();

				TransportView cp = deviceManager.getControlPointHolder();
				
				View deviceView;
				
				// With a device drawer in the layout, its content hosts the playback panel and the
				// transport's own device button is hidden; otherwise a separate device view is
				// inflated and the button is shown.
				if (deviceDrawer != null)
				{
					deviceManager.addActiveListener(
							new DeviceVisibilityListener(this));
					deviceView = deviceDrawer.getContent();
					cp.setShowDeviceButton(false);
					deviceDrawer.setOnDrawerCloseListener(new DrawerClosedListener(this, cp));
					deviceDrawer.setOnDrawerOpenListener(new DrawerOpenedListener(this, cp));
				}
				else {
					LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					deviceView = inflater.inflate(R.layout.device_view, null, false);
					cp.setShowDeviceButton(true);
				}

				cp.setDeviceView(new   PlaybackPanel(this, deviceView));
						
			}
			} catch (Exception e)
	        {
	        	AppLog.logException(this, e);
	        }
	    }
	    
	    @Override
	    protected void onStart() {
			super.onStart();
	    }

	    @Override
		protected void onStop() {
	    	try {
	    	super.onStop();
			// Saves the URL of the view manager's previous page when it is a web page, for the
			// plain-launch path of handleIntent; failures are logged.
			ViewPage lastPage = viewManager.getPreviousPage();
			if (lastPage instanceof MediaWebView)
			{
				MediaWebView mwp = (MediaWebView)lastPage;
				VividApp app = ((VividApp)getApplicationContext());
				app.putSetting(lastUrlKey, mwp.getWebView().getUrl());
			}
	    	} catch (Exception ex) {
	    		AppLog.logException(this, ex);
			}
	    }
	    
	    
}
