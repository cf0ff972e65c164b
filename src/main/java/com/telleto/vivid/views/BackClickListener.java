/*
 * Back-button click handler that asks the shared view manager to pop its top page.
 */
package com.telleto.vivid.views;

import android.view.View;

class BackClickListener
	implements android.view.View.OnClickListener
	{
	BackClickListener(DefaultViewManager vm)
		{
		this.manager = vm;
		}

	final DefaultViewManager manager;
	
	@Override
	public void onClick(View view)
		{
		manager.popPage();
		}
	}
