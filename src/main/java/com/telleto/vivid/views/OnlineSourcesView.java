/*
 * A page that shows a category's media sites in a searchable grid whose column width follows the
 * screen width and device class. buildAdapter refills sources, the list that the click and
 * long-click handlers index by position, so sources is replaced each time the grid gets a new
 * adapter from it. The search box rebuilds the adapter on each text change. setViewManager
 * installs the adapter and handlers, and swaps in the category's own page when the category has no
 * containers. Subclasses can override buildAdapter to change which sites appear.
 */
package com.telleto.vivid.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import com.telleto.vivid.Category;
import com.telleto.vivid.MediaSite;
import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.TransportView;
import com.telleto.vivid.VividApp;
import com.telleto.vivid.adapters.SiteAdapter;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OnlineSourcesView extends FrameLayout implements ViewPage {
	
	private ViewManager viewManager;
	protected GridView gridView = null;
	Category sourceProvider;
	/**
	 * Starts at the middle value and is recomputed from the display width in the constructor.
	 */
	int columnWidth = 170;
	/**
	 * Exactly the sites the current adapter shows, in order; grid positions index into it.
	 */
	List<MediaSite> sources;
	
	public OnlineSourcesView(Context context, Category sourceProvider) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.online_sources_view, this, false);
		
		super.addView(view);
		this.gridView = (GridView) view.findViewById(R.id.gridView);
			
		this.gridView.setNumColumns(GridView.AUTO_FIT);
		this.gridView.setVerticalSpacing(10);
		this.gridView.setHorizontalSpacing(5);
		this.gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		this.setPadding(0, 10, 10, 10);
		
		this.sourceProvider = sourceProvider;
		
		SearchView searchView = (SearchView) view.findViewById(R.id.searchView);
		// Each text change rebuilds the adapter, using the text as the filter.
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		
		// The search text is found by its platform id name and a private field is set by
		// reflection. Any failure is ignored and leaves the default styling.
		try {
			int textViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			TextView textView = (TextView) searchView.findViewById(textViewId);
			textView.setTextColor(Color.WHITE);

			// A cursor drawable of 0 makes the cursor take the text color
			Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			mCursorDrawableRes.set(textView, 0); 
		}
		catch (Exception e) {
		}
		
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point(); 
		display.getSize(size);
		// The full display width serves as a first guess, before this view has a size of its own.
		this.updateColumnWidth(size.x);
	}


	/**
	 * Tablets below the xlarge size class get the narrow 107 pixel column. Otherwise the width
	 * decides: over 800 gives 200, over 600 gives 170, and anything else gives 107. Example: a
	 * width of 720 gives 170, and exactly 800 also gives 170 because the test is strict.
	 */
	private void updateColumnWidth(int width) {
		try {
			if (MediaUtils.isTablet(this.getContext()) == true && (this.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE)
				this.columnWidth = 107;
			else {
				if (width > 800)
					this.columnWidth = 200;
				else if (width > 600)
					this.columnWidth = 170;
				else
					this.columnWidth = 107;
			}

			this.gridView.setColumnWidth(this.columnWidth);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the site in a new MediaWebView that replaces the current page in the view manager.
	 */
	public static void openSite(ViewManager viewManager, MediaSite site, Context context) {
		MediaWebView webView = new MediaWebView(context);
		webView.setMediaSite(site);
		viewManager.replacePage(webView);
	}
	
	/**
	 * Keeps sites whose name contains the filter, ignoring case; a null or empty filter keeps all
	 * of them. AirPlay sites are kept only when the transport supports HLS. Example: the filter
	 * "TV" keeps a site named "Local tv", because both sides are lowercased.
	 */
	protected SiteAdapter buildAdapter(String filter) {
		TransportView transport = DeviceManager.peekInstance().getControlPointHolder();		
		this.sources = new ArrayList<MediaSite>();
		
		for (MediaSite site : (List<MediaSite>) (List) this.sourceProvider.getContainers()) {
			if (filter == null || filter.isEmpty() || site.getName().toLowerCase().contains(filter.toLowerCase() )== true) {
				if (site.isAirPlay() == false || transport.supportsHls() == true)
					this.sources.add(site);
			}
		}
		
		return new SiteAdapter(this.getContext(), R.layout.site_item_view, this.sources); 
	}

	@Override
	public boolean goBack() {
		return false;
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public int getIconResId() {
		return R.drawable.online;
	}

	@Override
	public String getTitle() {
		return this.sourceProvider.getTitle();
	}

	/**
	 * Builds the unfiltered adapter and attaches click handlers that hold the given manager. When
	 * a manager is present and the category has no containers, the category's own page replaces
	 * this one.
	 */
	@Override
	public void setViewManager(ViewManager viewManager) {
		this.viewManager = viewManager;
		VividApp vvApp = (VividApp) this.getContext().getApplicationContext();
		SiteAdapter adapter = this.buildAdapter(null);
		this.gridView.setAdapter(adapter);	
		this.gridView.setOnItemClickListener(new SiteClickListener(this, viewManager));
		this.gridView.setOnItemLongClickListener(new FavoriteLongClickListener(this, vvApp, viewManager));
				
		if (viewManager != null && this.sourceProvider.getContainers().size() == 0) {
			viewManager.replacePage(this.sourceProvider.createPage());
		}
	}

	public ViewManager getViewManager() {
		return this.viewManager;
	}

	@Override
	public View getActionView() {
		return null;
	}

	@Override
	public View getContentView() {
		return this;
	}
	
	/**
	 * If the first guess landed on the narrow 107 column, the check is retried with the laid-out
	 * width. A match_parent width of -1 falls into the last branch and keeps 107.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		
		if (lp != null && columnWidth == 107)
			this.updateColumnWidth(lp.width);
	}
	
    @Override
    protected void onSizeChanged (int width, int height, int oldWidth, int oldHeight) {
    	super.onSizeChanged(width, height, oldWidth, oldHeight);
    	
		// Only width changes matter here. Setting the same params again requests a new layout that
		// uses the new column width.
		if (this.getLayoutParams() != null && width != oldWidth) {
	        this.updateColumnWidth(width);
	        this.setLayoutParams(this.getLayoutParams());
		}
    }
}
