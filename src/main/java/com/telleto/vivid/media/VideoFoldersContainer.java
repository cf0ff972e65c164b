/*
 * Builds a fixed "Video/Folders" storage folder under parent "2". Its children are copies of a
 * given root's containers, each retyped as a plain container.
 */
package com.telleto.vivid.media;

import org.jupnp.support.model.WriteStatus;

class VideoFoldersContainer extends BaseContainer {

	final MediaClass owner;

	/**
	 * Creates the video folders container with a copy of each container of the given root.
	 */
	public VideoFoldersContainer(MediaClass owner, org.jupnp.support.model.container.Container root) {
		super();
		
		this.owner = owner;
		
		setId("15");
		setParentID("2");
		setTitle("Video/Folders");
		setCreator("System");
		setClazz(new org.jupnp.support.model.DIDLObject.Class("object.storageFolder"));
		setRestricted(true);
		setSearchable(false);
		setWriteStatus(WriteStatus.NOT_WRITABLE);

		for (org.jupnp.support.model.container.Container videoCategory: root.getContainers()) {
			// The copy keeps the category's fields, but addContainer then overwrites its id with
			// the running count, e.g. "15-0" for the first and "15-1" for the second.
			org.jupnp.support.model.container.Container folderCategory=new org.jupnp.support.model.container.Container(videoCategory);
			folderCategory.setClazz(new org.jupnp.support.model.DIDLObject.Class("object.container"));
			addContainer(folderCategory);
			folderCategory.setParentID(getId());
		}
	}
	
	
}
