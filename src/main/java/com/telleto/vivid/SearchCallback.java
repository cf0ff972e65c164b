package com.telleto.vivid;

/**
 * Listens to TransportView: onResult gets each new transport state, onProgress a status message
 * with a code, and accept votes on whether the current item has finished.
 */
public interface SearchCallback {
	void onResult(org.jupnp.support.model.TransportState result);

	void onProgress(String containerId, int percent);

	boolean accept(org.jupnp.support.model.item.Item item);
}
