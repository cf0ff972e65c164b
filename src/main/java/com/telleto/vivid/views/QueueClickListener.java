/*
 * Queue button for the image popup: shows a short toast, then adds the item at the popup's current
 * position to the shared QueuedContainer instance.
 */
package com.telleto.vivid.views;

import android.view.View;
import android.widget.Toast;

import com.telleto.vivid.media.QueuedContainer;

class QueueClickListener implements View.OnClickListener {
	final PopupImageView popup;
	
	QueueClickListener(PopupImageView popup) {
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		Toast.makeText(popup.getContext(), "Added to Queue",
				Toast.LENGTH_SHORT).show();
		QueuedContainer contents = QueuedContainer.getInstance();	
		contents.addItem(popup.items.get(popup.position));
	}
}
