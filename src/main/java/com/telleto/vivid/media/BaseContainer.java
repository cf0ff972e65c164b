package com.telleto.vivid.media;

import org.jupnp.support.model.DIDLObject;

import java.net.URI;
import java.net.URISyntaxException;

public class BaseContainer extends org.jupnp.support.model.container.Container {

	int added;

	/**
	 * Adds sub-container and sets parent container.
	 * Automatically generates id for child and does not check for uniqueness.
	 *  
	 * @param container the container to add
	 * @return this container (for chaining).
	 */
	@Override
	public org.jupnp.support.model.container.Container addContainer(org.jupnp.support.model.container.Container container) {
		// The child id is the parent id plus the count of children added before it, containers and
		// items, removed ones included, e.g. parent "3" with two children added gives "3-2".
		container.setId(getId() + "-" + added++);
		container.setParentID(getId());
		containers.add(container);
		return this;
	}

	@Override
	public org.jupnp.support.model.container.Container addItem(org.jupnp.support.model.item.Item item) {
		// Uses the same count as containers, so an item and a container never share an id.
		item.setId(getId() + "-" + added++);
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
			addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(uriObj));
			addProperty(new DIDLObject.Property.UPNP.ICON(uriObj));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
