package com.telleto.vivid.media;

import android.os.AsyncTask;

/**
 * Calls the queue's saveQueue on a background thread, so writing preferences does not block the
 * caller.
 */
class SaveQueueTask extends AsyncTask<Void, Void, Void> {
	final QueuedContainer queue;

	SaveQueueTask(QueuedContainer q) {
		this.queue = q;
	}

	@Override
	protected Void doInBackground(Void... params) {
		queue.saveQueue();
		return null;
	}	
}
