/*
 * Shows media-server devices as a single-choice list page, and tapping one opens a
 * MediaContainerView for that device with the argument "0". The adapter is built on the first
 * attach and registered with the DeviceManager under "MediaServer" so it receives devices. Each
 * later attach puts the same adapter back, and detach unhooks it from the list. The page keeps no
 * back stack of its own and has no action view.
 */
package com.telleto.vivid.views;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.telleto.vivid.adapters.DeviceAdapter;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;

import org.jupnp.model.meta.Device;

/**
 * User interface wrapper for browsing local content on the device
 */
public class LocalContentView extends ListView implements ViewPage {

	private ViewManager viewManager;
	private DeviceAdapter adapter;

	public LocalContentView(Context context) {
		super(context);

		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A zero cache colour hint turns off the list's solid-colour scroll cache, so rows are
		// drawn over a transparent background while scrolling.
		setCacheColorHint(0);
	}

	/**
	 * position indexes the adapter, so it must match the list row; setViewManager must have been
	 * called first, and the tapped row view is handed over as the page's origin.
	 */
	protected void openItem(View view, int position, long id) {
		Device device = adapter.getItem(position);
		MediaContainerView container = new MediaContainerView(getContext(),
				device, "0");

		viewManager.pushPageFrom(container, view);
	}

	@Override
	public boolean canGoBack() {
		return false;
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
		return R.drawable.local_tile_selector;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.local_content);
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

		// Only the first attach creates the adapter and click listener, and it needs a
		// DeviceManager to exist already; later attaches reuse them.
		if (adapter == null) {
			adapter = new DeviceAdapter(getContext(), R.layout.item_view);

			setOnItemClickListener(new LocalItemClickListener(this));

			DeviceManager mgr = DeviceManager.peekInstance();
			mgr.setAdapter("MediaServer", adapter);
		}

		setAdapter(adapter);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Any exception while clearing the adapter is swallowed, so detaching never throws from
		// here.
		try {
			setAdapter(null);
		} catch (Exception ex) {
		}
	}

	@Override
	public void setViewManager(ViewManager manager) {
		// A null manager is ignored and the previous one stays in place.
		if (manager != null) {
			viewManager = manager;
		}
	}
}
