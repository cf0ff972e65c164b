/*
 * Last stage of replaying the launch intent: once the queued container is ready, it passes the
 * stored intent to MainActivity.handleIntent.
 */
package com.telleto.vivid;

class PendingIntentDispatcher implements Runnable
{

	final PendingIntentRunnable task;
	
	PendingIntentDispatcher(PendingIntentRunnable task)
	{
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.handleIntent(task.intent);

	}

}
