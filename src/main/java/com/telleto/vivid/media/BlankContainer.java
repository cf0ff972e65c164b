/*
 * Sets up an empty container whose only setting is the container media class.
 */
package com.telleto.vivid.media;

public class BlankContainer extends BaseContainer {
	public BlankContainer() {
		setClazz(MediaClass.CONTAINER_CLASS);
	}
}
