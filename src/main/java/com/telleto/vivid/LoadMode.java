/*
 * Selects how ImageDownloader fetches bitmaps and binds results to views.
 */
package com.telleto.vivid;

public enum LoadMode {
	NO_ASYNC_TASK,
	NO_DOWNLOADED_DRAWABLE,
	CORRECT,
	SYSTEM_CACHED
}
