// Stands in for the support library's DrawerLayout (android.support.v4.widget): a FrameLayout whose child with
// android:layout_gravity left/start is a drawer panel, hidden until opened and then shown over the other child, the content.
package android.support.v4.widget;

import android.content.Context;
import android.support.v4.app.ActionBarDrawerToggle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	private ActionBarDrawerToggle listener;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawerListener(ActionBarDrawerToggle listener) {
		this.listener = listener;
	}

	public void openDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		// A gravity with no drawer returns quietly, here and in closeDrawer; the support library
		// throws IllegalArgumentException.
		if (drawer == null || drawer.getVisibility() == VISIBLE)
			return;
		drawer.setVisibility(VISIBLE);
		drawer.bringToFront();
		// Only onDrawerOpened and onDrawerClosed are reported; the support library also calls
		// onDrawerSlide and onDrawerStateChanged.
		if (listener != null)
			listener.onDrawerOpened(drawer);
	}

	public void closeDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer == null || drawer.getVisibility() != VISIBLE)
			return;
		drawer.setVisibility(GONE);
		if (listener != null)
			listener.onDrawerClosed(drawer);
	}

	public boolean isDrawerOpen(int gravity) {
		View drawer = findDrawer(gravity);
		return drawer != null && drawer.getVisibility() == VISIBLE;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// A drawer panel starts closed.
		if (side(((LayoutParams) child.getLayoutParams()).gravity) != 0)
			child.setVisibility(GONE);
	}

	private View findDrawer(int gravity) {
		int wanted = side(gravity);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (wanted != 0 && side(((LayoutParams) child.getLayoutParams()).gravity) == wanted)
				return child;
		}
		return null;
	}

	// Gravity.LEFT or Gravity.RIGHT for a drawer side, else 0.
	private int side(int gravity) {
		if (gravity == LayoutParams.UNSPECIFIED_GRAVITY)
			return 0;
		int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
	}
}
