package com.telleto.vivid;

class EmptyActivityRunnable implements Runnable {
	
	final MainActivity activity;
	
	EmptyActivityRunnable(MainActivity host)
	{
		this.activity = host;
	}
	
	/**
	 * Queued until the app is ready, then tells the activity so.
	 */
	@Override
	public void run()
	{
		activity.onAppReady();
	}
}
