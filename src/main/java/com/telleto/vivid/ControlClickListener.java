/*
 * Click listener that toggles playback on the transport view, whatever view it is attached to.
 */
package com.telleto.vivid;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
	
	final TransportView fragment;
	
	ControlClickListener(TransportView host)
	{
		this.fragment = host;
	}
	
	@Override
	public void onClick(View view)
	{
		fragment.togglePlayback();
	}

}
