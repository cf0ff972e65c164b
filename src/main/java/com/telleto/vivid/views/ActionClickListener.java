/*
 * Click handler that opens the slide show of the media view it was built with whenever the clicked
 * view is tapped.
 */
package com.telleto.vivid.views;

import android.view.View;

class ActionClickListener
	implements View.OnClickListener
	{
	ActionClickListener(ActionViewBar actionViewBar, MediaView mediaView)
		{
		this.owner = actionViewBar;
		this.action = mediaView;
		}

	final ActionViewBar owner;
	final MediaView action;
	
	@Override
	public void onClick(View view)
		{
		action.openSlideShow();
		}
	}
