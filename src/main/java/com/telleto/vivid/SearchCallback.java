package com.telleto.vivid;

/**
 * Receives search results and per-container progress. accept decides item by item.
 */
public interface SearchCallback {
	void onResult(org.jupnp.support.model.TransportState result);

	void onProgress(String containerId, int percent);

	boolean accept(org.jupnp.support.model.item.Item item);
}
