/*
 * Action-bar drawer toggle whose open and close callbacks are overridden with empty bodies, so the
 * base class does not handle those events.
 */
package com.telleto.vivid;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {

	final MainActivity activity;
	
	/**
	 * The host is kept in a field, while the plain Activity is passed only to the superclass.
	 */
	DrawerToggle(MainActivity host, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes)
	{
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity = host;
	}
	
	@Override
	public void onDrawerOpened(View drawerView) {
		//nop
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
		//nop
	}
	
}
