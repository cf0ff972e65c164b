package com.telleto.vivid;

class EmptyActivityRunnable implements Runnable {
	
	final MainActivity activity;
	
	EmptyActivityRunnable(MainActivity host)
	{
		this.activity = host;
	}
	
	/**
	 * Does nothing when run; the held activity is not read here.
	 */
	@Override
	public void run()
	{
	}
}
