/*
 * DrawerLayout that ignores the back key: both key handlers return false for KEYCODE_BACK without
 * calling the superclass, so the drawer does not consume it and the event can go on to other
 * handlers, while all other keys behave as in DrawerLayout.
 */
package com.telleto.vivid.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Customized drawer with back key override
 * 
 *
 */
public class NavDrawer extends DrawerLayout {

	public NavDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NavDrawer(Context context) {
		super(context);
	}

	public NavDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;

		return super.onKeyUp(keyCode, event);
	}	
}
