/*
 * Full-screen viewer that shows a list of image items one at a time, at index position. Swipes
 * move position with wrap-around and call showCurrentItem, which cancels the previous download and
 * starts the next through a downloader shared by all popups. PopupImageCallback then displays the
 * matching bitmap. The toolbar can send the current item to the active renderer, after which each
 * swipe also sends its item, or add the item to the queue.
 */
package com.telleto.vivid.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telleto.vivid.TransportView;
import com.telleto.vivid.ImageDownloader;
import com.telleto.vivid.LoadMode;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;

import org.jupnp.support.model.item.Item;

import java.util.List;
import java.util.logging.Logger;

public class PopupImageView extends FrameLayout implements View.OnClickListener {

	private static final Logger logger = Logger.getLogger(PopupImageView.class
			.getName());
	ImageView iconView;
	int position;
	/**
	 * Static, so all popups share one downloader; each new popup sets itself as the listener, so
	 * only the newest popup gets loaded bitmaps.
	 */
	private static ImageDownloader sharedLoader = null;
	List<Item> items;
	GestureDetector gestureDetector = null;
	View loadingView;
	LinearLayout toolbar;
	/**
	 * Set by the play-to button; from then on showCurrentItem also plays each shown item on the
	 * renderer.
	 */
	boolean sent;
	/**
	 * URL of the download in flight; the callback clears it when that image arrives, and a
	 * non-null value is cancelled before the next load.
	 */
	String currentUrl;

	public PopupImageView(Context context, List<Item> images, int index) {
		super(context);

		items = images;
		position = index;

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.popup_view, null, false);
		addView(view);

		iconView = (ImageView) view.findViewById(R.id.icon);
		final TextView messageView = (TextView) view
				.findViewById(R.id.messageView);

		loadingView = findViewById(R.id.loadingView);

		if (sharedLoader == null) {
			sharedLoader = new ImageDownloader();
			sharedLoader.setMode(LoadMode.SYSTEM_CACHED);
		}

		sharedLoader.setListener(new PopupImageCallback(this, messageView));

		// The first image loads before the toolbar is looked up; showCurrentItem needs only
		// iconView, loadingView and items.
		showCurrentItem();

		gestureDetector = new GestureDetector(new PopupSwipeListener(this));
		setOnTouchListener(new PopupTouchListener(this));
		setOnClickListener(this);

		toolbar = (LinearLayout) findViewById(R.id.toolbar);

		ImageButton play = (ImageButton) findViewById(R.id.playTo);
		ImageButton queue = (ImageButton) findViewById(R.id.queue);

		// Requires a DeviceManager instance; with no active renderer the play button is hidden but
		// keeps its space.
		play
				.setVisibility(DeviceManager.peekInstance()
						.getActiveRenderer() == null ? View.INVISIBLE
						: View.VISIBLE);

		play.setOnClickListener(new PlayToClickListener(this));
		queue.setOnClickListener(new QueueClickListener(this));

	}

	/**
	 * Registering this listener makes the view clickable; clicks themselves do nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * position must be inside items; an out-of-range index throws, is printed, and leaves the
	 * loading indicator showing with a blank image.
	 */
	public void showCurrentItem() {
		try {
			iconView.setImageBitmap(null);
			loadingView.setVisibility(View.VISIBLE);

			Item item = items.get(position);

			// Download the image remotely or from cache
			if (currentUrl != null) {
				sharedLoader.cancelDownload(currentUrl);
			}

			String url = item.getFirstResource().getValue();

			// An item whose resource value is null only shows the loading indicator; nothing is
			// sent or downloaded.
			if (url != null) {
				DeviceManager deviceMgr = DeviceManager.peekInstance();
				if (deviceMgr != null) {
					if (sent) {
						TransportView controller = deviceMgr
								.getControlPointHolder();
						controller.playItem(item);
					}
				}

				// The downloader's cache is cleared on every item change before the new image is
				// requested.
				sharedLoader.clearCache();
				sharedLoader.displayImage(url, null);
				currentUrl = url;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
