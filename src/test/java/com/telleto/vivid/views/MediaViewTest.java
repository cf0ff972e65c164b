/*
 * Each test builds a photo container through photoPage and pushes it on a DefaultViewManager whose
 * flipper is the activity's content. It then works the GridView inside the MediaView. photoPage
 * creates the DeviceManager instance, and tearDown destroys it after every test.
 */
package com.telleto.vivid.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import com.telleto.vivid.MediaItemHolder;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;

import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Photo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A container's photos are listed in the media view, and tapping one opens the full-screen
 * popup with the image viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

	@After
	public void tearDown() {
		// Destroys the DeviceManager made in photoPage, which would otherwise outlive this test's
		// activity.
		DeviceManager.peekInstance().destroy();
	}

	/** A container of photos with those names, shown as a grid page on a page manager, as the app pushes it. */
	static MediaView photoPage(boolean multiSelect, String... names) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DeviceManager.getInstance(host, host);
		DefaultViewManager viewManager = new DefaultViewManager(host, host, false);
		// The flipper becomes the activity's content, so pushed pages are attached to a window and
		// can be found and clicked.
		host.setContentView(viewManager.getFlipper());

		Container photos = new Container();
		photos.setId("1");
		for (String name : names)
			photos.addItem(new Photo("1-" + name, "1", name, null, null,
					new Res(new ProtocolInfo("http-get:*:image/jpeg:*"), null, "http://127.0.0.1:9/" + name + ".jpg")));
		MediaView mediaView = new MediaView(host, photos, "Photos");
		mediaView.setMultiSelect(multiSelect);
		// viewType is static and is set before the page is pushed. It stays GRID for any later
		// MediaView in the same run.
		MediaView.viewType = ViewType.GRID;
		viewManager.pushPage(mediaView);
		return mediaView;
	}

	@Test
	public void photoTapOpensThePopup() {
		MediaView mediaView = photoPage(false, "Beach");

		GridView grid = mediaView.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		// Clicks position 0 with a fresh row view from the adapter, as a tap on Beach would.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof PopupDialog);
		assertTrue(popup.isShowing());
		ViewGroup content = popup.findViewById(android.R.id.content);
		// The popup's content view holds the image viewer as its first child.
		assertTrue(content.getChildAt(0) instanceof PopupImageView);
	}

	@Test
	public void aPageAttachedAgainShowsOneListAndARecycledRowKeepsTheTickOfItsLastPhoto() {
		MediaView mediaView = photoPage(true, "Beach", "Hill");

		// taken off the screen and put back, as a pager does
		ViewGroup parent = (ViewGroup) mediaView.getParent();
		parent.removeView(mediaView);
		parent.addView(mediaView);
		// Attaching the page again must not add a second list beside the first, so the page keeps
		// exactly one child.
		assertEquals(1, mediaView.getChildCount());

		// the first photo is ticked; its row, scrolled off, is used again for the second
		GridView grid = mediaView.findViewById(R.id.gridview);
		View row = grid.getAdapter().getView(0, null, grid);
		((CheckBox) row.findViewById(R.id.checkbox)).setChecked(true);
		// Binding position 1 into the row that showed position 0 reuses its CheckBox. The asserts
		// check that the tick stayed with photo 0 and was not carried over to photo 1.
		grid.getAdapter().getView(1, row, grid);
		assertTrue(((MediaItemHolder) grid.getAdapter().getItem(0)).isSelected());
		assertFalse(((MediaItemHolder) grid.getAdapter().getItem(1)).isSelected());
	}
}
