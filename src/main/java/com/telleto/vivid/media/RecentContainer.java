/*
 * Keeps a shared list of recently played items. It uses the queue's proxy mapping and item map, so
 * an item created by either container is the same object. seenKeys records both the original and
 * the proxied id, so each URL is added at most once until reset.
 */
package com.telleto.vivid.media;

import org.jupnp.support.model.item.Item;

import java.util.HashSet;

public class RecentContainer extends ManagedContainer {
	static RecentContainer instance;
	HashSet<String> seenKeys = new HashSet<String>();

	public RecentContainer() {
		super("Recent", "PlayTo");
	}

	public static void reset() {
		instance = null;
	}

	public static RecentContainer getInstance() {
		if (instance == null)
			instance = new RecentContainer();
		return instance;
	}

	@Override
	public Item findOrCreateItem(String id, String itemClass, String title, String albumArtUrl) {
		QueuedContainer queue = QueuedContainer.getInstance();
		String proxyId = queue.proxyUrl(id);
		Item item = queue.getItem(id);
		if (!seenKeys.contains(id) && !seenKeys.contains(proxyId)) {
			if (item == null) {
				item = super.findOrCreateItem(proxyId, itemClass, title, queue.proxyThumbnailUrl(albumArtUrl));
				queue.putItem(id, item);
			} else if (findItemByResource(id) == null)
				addItem(item);
			seenKeys.add(id);
			seenKeys.add(proxyId);
		}
		return item;
	}
}
