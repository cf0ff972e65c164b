/*
 * Runnable that shows the stored message as a short toast, using the transport view's context.
 */
package com.telleto.vivid;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final TransportView fragment;
	final String message;
	
	ToastRunnable(TransportView host, String message)
	{
		this.fragment = host;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		Toast.makeText(fragment.getContext(), message,Toast.LENGTH_SHORT).show();		
	}

}
