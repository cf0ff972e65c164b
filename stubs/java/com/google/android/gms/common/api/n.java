// Stand-in for Google Play services' GoogleApiClient.Builder.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class n {
	final Context context;
	Api api;
	Object options;
	final List<o> callbacks = new ArrayList<o>();
	final List<p> failedListeners = new ArrayList<p>();

	public n(Context context) {
		this.context = context;
	}

	/** addApi */
	public n a(Api api, Object options) {
		this.api = api;
		this.options = options;
		return this;
	}

	/** addConnectionCallbacks */
	public n a(o callbacks) {
		this.callbacks.add(callbacks);
		return this;
	}

	/** addOnConnectionFailedListener */
	public n a(p listener) {
		failedListeners.add(listener);
		return this;
	}

	/** build */
	public m b() {
		return new m(this);
	}
}
