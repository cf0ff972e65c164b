/*
 * A view click listener that holds only its MainActivity and turns every click into an
 * openUpgradePage call.
 */
package com.telleto.vivid;

import android.view.View;

class UpgradeClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	UpgradeClickListener(MainActivity host)
	{
		this.activity = host;
	}
	
	@Override
	public void onClick(View view)
	{
		// Any tap on the bound view opens the upgrade page.
		activity.openUpgradePage();
	}

}
