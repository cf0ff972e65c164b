/*
 * Calls the queue's restoreQueue on a background thread, so loading the saved items does not block
 * the caller.
 */
package com.telleto.vivid.media;

import android.os.AsyncTask;

class LoadQueueTask extends AsyncTask<Void, Void, Void> {
	final QueuedContainer queue;

	LoadQueueTask(QueuedContainer q) {
		this.queue = q;
	}

	@Override
	protected Void doInBackground(Void... params) {
		queue.restoreQueue();
		return null;
	}	
}
