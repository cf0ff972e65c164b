package com.telleto.vivid;

class PendingIntentDispatcher implements Runnable
{

	final PendingIntentRunnable task;
	
	PendingIntentDispatcher(PendingIntentRunnable task1)
	{
		task = task1;
	}
	
	@Override
	public void run() {
		task.activity.handleIntent(task.intent);

	}

}
