/*
 * Contract for objects bound to an Activity that can attach, detach and report state.
 */
package com.telleto.vivid;

import android.app.Activity;

public interface ActivityAware {
	void detach();

	boolean isAttached();

	void attach(Activity activity);

	boolean isActive();

	boolean isLocalNetwork();
}
