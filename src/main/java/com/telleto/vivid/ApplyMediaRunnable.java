/*
 * Runnable that, when run, hands its stored media item to the transport view's playItem, holding
 * the activity reference alongside.
 */
package com.telleto.vivid;

import org.jupnp.support.model.item.Item;

class ApplyMediaRunnable implements Runnable {
	final MainActivity activity;
	final TransportView fragment;
	final Item item;
	
	ApplyMediaRunnable(MainActivity host, TransportView fragment, Item item)
	{
		this.activity = host;
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void run()
	{
		fragment.playItem(item);
	}
	
}
