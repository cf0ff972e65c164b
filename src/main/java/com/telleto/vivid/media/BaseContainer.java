package com.telleto.vivid.media;

import b.d.a.g.e.ab;
import b.d.a.g.e.ak;

import java.net.URI;
import java.net.URISyntaxException;

public class BaseContainer extends b.d.a.g.e.a.b_2 {

	/**
	 * Adds sub-container and sets parent container.
	 * Automatically generates id for child and does not check for uniqueness.
	 *  
	 * @param container the container to add
	 * @return this container (for chaining).
	 */
	@Override
	public b.d.a.g.e.a.b_2 addContainer(b.d.a.g.e.a.b_2 container) {
		// The child id is the parent id plus the current child count, e.g. parent "3" with two
		// children gives "3-2".
		container.setId(getId() + "-" + containers.size());
		container.setParentID(getId());
		containers.add(container);
		return this;
	}

	@Override
	public b.d.a.g.e.a.b_2 addItem(b.d.a.g.e.b.e item) {
		// Uses the same scheme as containers, counted over items only, e.g. parent "3" with two
		// items gives "3-2".
		item.setId(getId() + "-" + items.size());
		item.setParentID(getId());
		items.add(item);
		return this;
	}

	/**
	 * An invalid URI is printed and neither property is added.
	 */
	public void addUriResources(String uri) {
		try {
			URI uriObj = new URI(uri);
			addProperty(new ab(uriObj));
			addProperty(new ak(uriObj));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
