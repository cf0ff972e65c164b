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
	 * The categories sit one level below the root (in Device Media), so the root's grandchildren that
	 * are MediaCategory register observers.
	 */
	public void startRefreshing() {

		for (org.jupnp.support.model.container.Container parent : getRoot().getContainers())
		for (org.jupnp.support.model.container.Container container : parent.getContainers()) {

			if (container instanceof MediaCategory) {
				
				MediaCategory category = (MediaCategory) container;
				category.registerObservers();
			}
		}
	}
	
	/**
	 * Walks the root's current grandchildren. Categories added after startRefreshing are unregistered
	 * too, while ones removed since are not.
	 */
	public void stopRefreshing() {

		for (org.jupnp.support.model.container.Container parent : getRoot().getContainers())
		for (org.jupnp.support.model.container.Container container : parent.getContainers()) {

			if (container instanceof MediaCategory) {
				
				MediaCategory category = (MediaCategory) container;
				
				category.unregisterObservers();
			}
		}
	}
}
