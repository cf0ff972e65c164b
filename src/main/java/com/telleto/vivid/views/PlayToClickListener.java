/*
 * Play-to button for the image popup that sends the item now shown to the control point and sets
 * sent, so each later swipe sends its item too; it does nothing without a DeviceManager.
 */
package com.telleto.vivid.views;

import android.view.View;

import com.telleto.vivid.TransportView;
import com.telleto.vivid.devices.DeviceManager;

class PlayToClickListener implements View.OnClickListener {
	final PopupImageView popup;
	
	PlayToClickListener(PopupImageView popup) {
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		DeviceManager deviceMgr = DeviceManager.peekInstance();
		if (deviceMgr != null) {
			TransportView controller = deviceMgr.getControlPointHolder();
			controller.playItem(popup.items.get(popup.position));
			popup.sent = true;
		}
	}
}
