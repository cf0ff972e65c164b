// Stand-in for Google Play services' PendingResult: the result of a call, handed to its callback on the
// main thread once both are there.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
	private final Handler main = new Handler(Looper.getMainLooper());
	private R result;
	private ResultCallback<R> callback;

	/**
	 * Only the callback route is offered here, while the library's PendingResult also has await()
	 * and cancel().
	 */
	public synchronized void setResultCallback(ResultCallback<R> callback) {
		this.callback = callback;
		deliver();
	}

	/** Sets the result, called by the Api that made this PendingResult. */
	public synchronized void setResult(R result) {
		this.result = result;
		deliver();
	}

	private void deliver() {
		if (result == null || callback == null)
			return;
		final ResultCallback<R> cb = callback;
		final R r = result;
		callback = null;
		main.post(new Runnable() {
			public void run() {
				cb.onResult(r);
			}
		});
	}
}
