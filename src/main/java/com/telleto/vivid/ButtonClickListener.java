/*
 * Forwards each click to the host TransportView by calling its toggleDeviceView method.
 */
package com.telleto.vivid;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

	final TransportView host;
	
	ButtonClickListener(TransportView host) {
		this.host = host;
		
	}

	@Override
	public void onClick(View v) {
		host.toggleDeviceView();
	}

}
