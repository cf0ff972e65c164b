/*
 * Keeps a stack of pages shown in a ViewFlipper, with a parallel stack of ViewEntry records whose
 * top entry is the page currently attached to this manager. pushPage and removePage both go
 * through showView, which updates the stack and title bar and then runs a ShowViewRunnable either
 * directly or through the optional transition listener; popPage undoes one push. A separate
 * ViewSwitcher, created lazily, holds a single "previous" page that replacePage, goBack and the
 * action bar consult before the stack. The image downloader, the app config and the
 * switcher-created flag are static and so shared by every instance.
 */
package com.telleto.vivid.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.telleto.AppLog;
import com.telleto.vivid.AppConfig;
import com.telleto.vivid.ImageDownloader;
import com.telleto.vivid.LoadMode;
import com.telleto.vivid.lite.chromecast.R;

import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultViewManager
	implements ViewManager
	{
	private static final Logger log = Logger.getLogger(DefaultViewManager.class.getName()); 
	private static boolean ready = false;
	private boolean customTitle = true;
	private static AppConfig appConfig;
	private static ImageDownloader cacheManager;
	/**
	 * Static, so it becomes true once any instance builds its switcher and is never reset by this
	 * class.
	 */
	private static boolean switcherCreated;
	private Activity activity;
	private Context context;
	private ViewPage rootView;
	private TextView titleText;
	private TextView subtitleView;
	private View backButton;
	private ImageView titleIcon;
	private ViewGroup actionContainer;
	private ViewSwitcher switcher = null;
	private View titleView;
	/**
	 * Package-private so ShowViewRunnable can add the new page's view and flip to it; its last
	 * child matches the top of viewStack.
	 */
	ViewFlipper flipper;
	/**
	 * Each push adds one entry and one flipper child, and each pop removes one of each, so the
	 * stack size normally equals the flipper's child count.
	 */
	private Stack<ViewEntry> viewStack = new Stack<ViewEntry>();

	/**
	 * Package-private so the show and hide progress runnables can toggle the view and this flag
	 * from the UI thread.
	 */
	boolean progressShowing;
	View progressView;
	private ViewCallback transitionListener;
	
	public DefaultViewManager(Activity activity, Context context, boolean customTitleBar)
		{
		// Raising the level to SEVERE means the log.info calls in this class produce no output.
		log.setLevel(Level.SEVERE);
		this.activity = activity;
		this.context = context;		

		flipper = new ViewFlipper(context);
		flipper.setInAnimation(context, android.R.anim.slide_in_left);
		this.customTitle = customTitleBar;
		
		// With a custom title the manager draws its own title view; otherwise the activity's
		// window title is used and setSubtitle calls Activity.setTitle instead.
		if (customTitleBar)
			{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			titleView = inflater.inflate(R.layout.title_view, flipper, false);
			titleText = (TextView)titleView.findViewById(R.id.text);
			titleIcon = (ImageView)titleView.findViewById(R.id.icon);
			}
		else
			{
			// Android only accepts requestWindowFeature before the activity's content view is set,
			// so this constructor has to run early in activity setup.
			activity.requestWindowFeature(Window.FEATURE_PROGRESS);
			}
		// Called only for its side effect of creating the shared downloader before any page needs
		// it.
		getCacheManager();
		log.info("ViewManager created");
		}
		
	/**
	 * Creates the switcher on first use and returns the same instance afterwards;
	 * getSwitcherOrNull does the same lookup without creating one.
	 */
	public ViewGroup ensureSwitcher()
		{
		if (switcher == null)
			{
			switcher = new ViewSwitcher(getContext());
			switcher.setInAnimation(getContext(), android.R.anim.slide_in_left);
			switcherCreated = true;
			}
		return switcher;
		}
	
	public ViewGroup getSwitcherOrNull()
		{
		return switcher;
		}

	public static AppConfig getAppConfig()
		{
		return appConfig;
		}
	
	public final static boolean isReady()
		{
		return ready;
		}

	public static boolean isSwitcherCreated() {
		return switcherCreated;
	}

	@Override
	public Activity getActivity()
		{
		return activity;
		}

	/**
	 * Lazily creates one static downloader in system-cached mode with caching on; every later call
	 * from any instance returns that same object.
	 */
	public static ImageDownloader getCacheManager()
		{
		if (cacheManager == null)
			{
			cacheManager = new ImageDownloader();
			cacheManager.setMode(LoadMode.SYSTEM_CACHED);
			cacheManager.setCacheEnabled(true);
			}
        return cacheManager;
		}

	@Override
	public Context getContext()
		{
		return context;
		}


	public View getFlipper() {
		return flipper;
	}

	/**
	 * With an empty stack the icon is cleared and setSubtitle(null) falls back to the app name;
	 * otherwise the top entry's title and icon are shown.
	 */
	private void refreshTitle()
		{
		if (viewStack.isEmpty())
			{
			if (titleIcon != null)
				titleIcon.setImageDrawable(null);
			setSubtitle(null);
			}
		else
			{
			ViewEntry entry = viewStack.peek();
			setSubtitle(entry.title);
			setActionIcon(entry.icon);
			}
		}

	/**
	 * Does nothing until setActionContainer has supplied a container; then it replaces the
	 * container's content with the chosen action view and re-enables the back button through
	 * refresh.
	 */
	public void refreshActionBar()
		{
		if (actionContainer != null)
			{
			View actionView = getActionViewFor();
			actionContainer.removeAllViews();
			if (actionView != null)
				actionContainer.addView(actionView);
			onViewChanged();
			refresh();
			}
		}

	/**
	 * Empty hook, called each time the action bar is rebuilt.
	 */
	void onViewChanged()
		{};
		
	/**
	 * Tries three handlers in order: the current page if its view is on screen, then the
	 * switcher's previous page if it can go back, and finally popping the stack. popPage returns
	 * false at the root, which lets the activity handle back itself.
	 */
	@Override
	public boolean goBack()
		{
		ViewPage currentPage = getCurrentPage();
		if (currentPage != null && currentPage.getContentView().isShown())
			{
			if (currentPage.goBack())
				return true;
			}
		
		currentPage = getPreviousPage();
		return (currentPage != null && currentPage.canGoBack()) ? currentPage.goBack() : popPage();
		}

	@Override
	public void pushPage(ViewPage view)
		{
		pushPageFrom(view, null);
		}

	@Override
	public void pushPageFrom(ViewPage newView, View sourceView)
		{
		showView(newView, sourceView, false);
		}

	/**
	 * When the switcher is attached to a layout, its single child is swapped for the new page
	 * without touching the stack; otherwise the page is pushed normally.
	 */
	@Override
	public void replacePage(ViewPage newView)
		{
		try
			{
			if(switcher != null && switcher.getParent() != null)
				{
				setBreadcrumb(null);
				newView.setViewManager(this);
				switcher.removeAllViews();
				switcher.addView(newView.getContentView());
				switcher.showNext();
				}
			else
				pushPage(newView);
			refreshActionBar();
			}
		catch (Exception e)
			{
			AppLog.logException(this, e);
			}
		}
	
	@Override
	public void removePage(ViewPage view)
		{
		showView(view, null, true);
		}

	/**
	 * The two try blocks are separate so that the root page is pushed again even if clearing the
	 * flipper throws.
	 */
	public void reset()
		{
		try
			{
			viewStack.clear();
			flipper.removeAllViews();
			}
		catch (Exception e)
			{
			AppLog.logException(this, e);
			}
		try
			{
			pushPage(rootView);
			}
		catch (Exception e)
			{
			AppLog.logException(this, e);
			}
		}

	/**
	 * Requires at least two flipper children, so the root page can never be popped. Example: with
	 * stack [A, B] and B showing, the flipper shows A, B is popped and detached, A is reattached,
	 * and only then is B's view removed.
	 */
	@Override
	public boolean popPage()
		{
		if (flipper.isShown() && flipper.getChildCount() >= 2)
			{
			try
				{
				View p = (View)flipper.getParent();
				if (p != null)
					p.setVisibility(View.VISIBLE);
				View oldView = flipper.getCurrentView();
				// Flipping back before removing the old view keeps a page on screen during the
				// transition.
				flipper.showPrevious();
				setBreadcrumb(null);
				
				ViewEntry topEntry = viewStack.pop();
				topEntry.view.setViewManager(null);
				
				ViewEntry entry = viewStack.peek();
				entry.view.setViewManager(this);
				
				flipper.removeView(oldView);
				flipper.requestLayout();
				if (transitionListener != null)
					transitionListener.runWithView(viewStack.peek().view, null);
				}
			catch (Exception e)
				{
				AppLog.logException(this, e);
				}
			refreshTitle();
			refreshActionBar();
			return true;
			}
		return false;
		}


	/**
	 * Shared by push (destroy false) and remove (destroy true). A page that is already current is
	 * ignored. Otherwise the previous top is detached and an entry with the page's title and icon
	 * is pushed. With destroy set, the old top entry and the last flipper child are dropped first,
	 * so the new page replaces the old one instead of stacking on it.
	 */
	private void showView(ViewPage nextView, View oldView, boolean destroy)
		{
		try
			{
			log.info("Setting current view:" + nextView.getTitle());

			View p = (View)flipper.getParent();
			if (p != null)
				p.setVisibility(View.VISIBLE);
			setBreadcrumb(null);
			
			// The first page ever shown becomes the root that reset later restores.
			if (rootView == null)
				rootView = nextView;
			else if (viewStack.size() > 0)
				{
				ViewEntry lastVisitedView = viewStack.peek();
				lastVisitedView.view.setViewManager(null);
				}
			
			if (nextView != getCurrentPage())
				{
				nextView.setViewManager(this);
				
				ViewEntry entry = new ViewEntry(this);
				entry.view = nextView;
				
				if (destroy && viewStack.size() > 0)
					{
					// Replacing the only entry replaces the root as well.
					if (viewStack.size() == 1)
						rootView = nextView;
					viewStack.pop();
					}

				viewStack.push(entry);
	
				entry.title = nextView.getTitle();
				int iconResId = nextView.getIconResId();
				entry.icon = null;
				// An icon id of -1 means the page has no icon; MediaWebView always returns -1.
				if (iconResId != -1)
					entry.icon = getContext().getResources().getDrawable(iconResId);
				
				boolean setter = true;
				// A page with neither title nor icon borrows the text and icon views found inside
				// the source view. With no source view, or one lacking both views, the title bar
				// is made invisible instead.
				if ((entry.title == null || entry.title.length() == 0)
							&& entry.icon  == null)
					{
					if (oldView == null)
						setter = false;
					else
						{
						TextView textView = (TextView)oldView.findViewById(R.id.text);
						ImageView iconView = (ImageView)oldView.findViewById(R.id.icon);
						if (textView == null && iconView == null)
							setter = false;
						else
							{
							entry.title = textView != null ? (String)textView.getText() : null;
							entry.icon = iconView != null ? iconView.getDrawable() : null;
							}
						}
					}
				refreshTitle();
				if (customTitle)
					titleView.setVisibility(setter ? View.VISIBLE : View.INVISIBLE);

				// The last flipper child is removed before the runnable adds the new view, so the
				// flipper stays one-to-one with the stack.
				if (destroy)
					flipper.removeViewAt(flipper.getChildCount() - 1);
				
				Runnable runnable = new ShowViewRunnable(this, nextView, entry);
				// A transition listener can delay or wrap the flip; it receives the runnable and
				// decides when to run it.
				if (transitionListener != null)
					transitionListener.runWithView(nextView, runnable);
				else
					runnable.run();
				}
			}
		catch (Exception e)
			{
			AppLog.logException(this, e);
			}
			
		}

	/**
	 * Stores the container that refreshActionBar fills. The back button is wired to popPage and
	 * starts disabled until refresh runs.
	 */
	public void setActionContainer(ViewGroup actionContainer)
		{
		this.actionContainer = actionContainer;
		if (backButton != null)
			{
			backButton.setOnClickListener(new BackClickListener(this));
			backButton.setEnabled(false);
			}
		}

	public void setActionIcon(Drawable icon)
		{
		if (customTitle)
			titleIcon.setImageDrawable(icon);
		}

	@Override
	public void setBreadcrumb(String breadcrumb)
		{
		if (subtitleView != null)
			subtitleView.setText(breadcrumb);
			
		}

	@Override
	public ViewPage getCurrentPage()
		{
		return viewStack.isEmpty() ? null : viewStack.peek().view;
		}

	@Override
	public ViewPage getPreviousPage()
		{
		// Treats the switcher's first child as the previous page; returns null until a switcher
		// exists and has a child.
		return (switcher != null && switcher.getChildCount() > 0)
		  ? ((ViewPage)switcher.getChildAt(0)) : null;
		}

	/**
	 * The switcher's previous page wins over the top of the stack, so its action view is shown
	 * even while another page is current.
	 */
	public View getActionViewFor()
		{
		return getPreviousPage() != null
			? getPreviousPage().getActionView()
			: (getCurrentPage() != null 
				? getCurrentPage().getActionView()
				: null);
		}


	@Override
	public void refresh()
		{
		// Enables back whenever the stack holds any entry, including the root alone.
		if (backButton != null)
			backButton.setEnabled(viewStack.size() > 0);
		}

	@Override
	public void setIcon(Bitmap icon)
		{
		setActionIcon(new BitmapDrawable(icon));
		}

	public void setProgressView(View progressView)
		{
		this.progressView = progressView;
		}

	public void setSubtitleView(TextView subtitleView)
		{
		this.subtitleView = subtitleView;
		}

	@Override
	public void setSubtitle(String subtitle)
		{
		// Null or empty titles fall back to the app name, so the title bar is never blank.
		if ((subtitle == null || subtitle.length() == 0))
			subtitle = activity.getString(R.string.app_name);
		
		if (customTitle)
			titleText.setText(subtitle);
		else
			activity.setTitle(subtitle);
		}

	@Override
	public void showToast(String message)
		{
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
		}


	@Override
	public void showToast(int resId)
		{
		showToast(this.context.getString(resId));
		}

	public void setTransitionListener(ViewCallback listener)
		{
		this.transitionListener = listener;
		}

	public static void setAppConfig(AppConfig appConfig)
		{
		DefaultViewManager.appConfig = appConfig;
		}

	@Override
	public View getToolbarView()
		{
		return getSwitcherOrNull();
		}

	/**
	 * Runs on the UI thread because callers may be on other threads; it only hides the progress
	 * view, and showToolbar likewise only shows it.
	 */
	@Override
	public void hideToolbar()
		{
		activity.runOnUiThread(new HideProgressRunnable(this));
		}

	@Override
	public void showToolbar()
		{
		activity.runOnUiThread(new ShowProgressRunnable(this));
		}
	}
