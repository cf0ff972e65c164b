/*
 * Builds a small DIDL container tree in memory. It then checks the folder type that
 * MediaContainerView writes into each child's creator field once a view manager is set on it.
 */
package com.telleto.vivid.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.container.MusicAlbum;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Folder icons: the top containers get a type from their class or title, and the
 * containers below take their parent's.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaContainerViewTest {
	static final DIDLObject.Class FOLDER = new DIDLObject.Class("object.container.storageFolder");

	@Test
	public void folderTypeIsGuessedAtTheTopAndInheritedBelow() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DefaultViewManager viewManager = new DefaultViewManager(host, host, false);

		// The last argument is the child count the container advertises. Root declares 3, matching
		// the three children added below.
		Container root = new Container("0", "-1", "Root", null, FOLDER, 3);
		Container music = new Container("0-0", "0", "My Music", null, FOLDER, 1);
		Container albums = new Container("0-1", "0", "Collection", null, MusicAlbum.CLASS, 0);
		Container photos = new Container("0-2", "0", "Camera Photos", null, FOLDER, 0);
		// addContainer returns the container it was called on, so this chain adds all three
		// children to root.
		root.addContainer(music).addContainer(albums).addContainer(photos);
		new MediaContainerView(host, root).setViewManager(viewManager);

		assertEquals("audio", music.getCreator());
		assertEquals("audio", albums.getCreator());
		assertEquals("image", photos.getCreator());

		// This folder has a photo-like title but sits under My Music. The assert below shows it
		// takes audio from its parent rather than image from its title.
		Container bandPhotos = new Container("0-0-0", "0-0", "Band photos", null, FOLDER, 0);
		music.addContainer(bandPhotos);
		new MediaContainerView(host, music).setViewManager(viewManager);

		assertEquals("audio", bandPhotos.getCreator());
	}
}
