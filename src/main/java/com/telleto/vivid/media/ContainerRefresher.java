package com.telleto.vivid.media;

import android.content.Context;

import com.telleto.vivid.container.MediaCategory;

import java.util.logging.Logger;

public class ContainerRefresher {
	private static final Logger logger = Logger.getLogger(MediaClass.class.getName());
	
	protected final Context context;
	private final RootContainer root;

	public ContainerRefresher(final Context context, final RootContainer root) {
		this.context = context;
		this.root = root;
	}

	public RootContainer getRoot() {
		return this.root;
	}

	/**
	 * Only direct root children that are MediaCategory register observers. Nested containers and
	 * other types are skipped.
	 */
	public void startRefreshing() {

		for (org.jupnp.support.model.container.Container container : getRoot().getContainers()) {

			if (container instanceof MediaCategory) {
				
				MediaCategory category = (MediaCategory) container;
				category.registerObservers();
			}
		}
	}
	
	/**
	 * Walks the root's current children. Categories added after startRefreshing are unregistered
	 * too, while ones removed since are not.
	 */
	public void stopRefreshing() {

		for (org.jupnp.support.model.container.Container container : getRoot().getContainers()) {

			if (container instanceof MediaCategory) {
				
				MediaCategory category = (MediaCategory) container;
				
				category.unregisterObservers();
			}
		}
	}
}
