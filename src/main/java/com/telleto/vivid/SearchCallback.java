package com.telleto.vivid;

/**
 * Receives search results and per-container progress. accept decides item by item.
 */
public interface SearchCallback {
	void onResult(b.d.a.g.e.bz result);

	void onProgress(String containerId, int percent);

	boolean accept(b.d.a.g.e.b.e item);
}
