/*
 * Lets a caller run a Runnable together with a given ViewPage.
 */
package com.telleto.vivid.views;

public interface ViewCallback {
	void runWithView(ViewPage view, Runnable runnable);
}
