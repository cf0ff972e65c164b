/*
 * Row click handler for LocalContentView that passes the tapped row view, position and id straight
 * to the owner's openItem.
 */
package com.telleto.vivid.views;

import android.view.View;
import android.widget.AdapterView;

class LocalItemClickListener implements AdapterView.OnItemClickListener {
	final LocalContentView owner;
	
	LocalItemClickListener(LocalContentView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		owner.openItem(view, position, id);			

	}
}
