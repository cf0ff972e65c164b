/*
 * Click handler that passes every click, whichever view was tapped, on to selectAll of the
 * MediaView it was built with.
 */
package com.telleto.vivid.views;

import android.view.View;

class ControllerClickListener implements View.OnClickListener {
	final ActionViewBar controller;
	final MediaView action;
	
	ControllerClickListener(ActionViewBar controller, MediaView view) {
		this.controller = controller;
		this.action = view;
	}
	@Override
	public void onClick(View v) {
		action.selectAll();
	}
}
