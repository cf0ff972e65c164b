package com.telleto.vivid.media;

import b.d.a.g.e.cb;

class VideoFoldersContainer extends BaseContainer {

	final MediaClass owner;

	/**
	 * Creates the video folders container with a copy of each container of the given root.
	 */
	public VideoFoldersContainer(MediaClass owner, b.d.a.g.e.a.b_2 root) {
		super();
		
		this.owner = owner;
		
		// The fixed id must be set before children are added, because their ids are derived from
		// it.
		setId("15");
		setParentID("2");
		setTitle("Video/Folders");
		setCreator("System");
		setClazz(new b.d.a.g.e.i("object.storageFolder"));
		setRestricted(true);
		setSearchable(false);
		setWriteStatus(cb.NOT_WRITABLE);

		for (b.d.a.g.e.a.b_2 videoCategory: root.getContainers()) {
			// Copies each root child as a plain container. addContainer numbers the copies "15-0",
			// "15-1" and so on, in root order.
			b.d.a.g.e.a.b_2 folderCategory=new b.d.a.g.e.a.b_2(videoCategory);
			folderCategory.setClazz(new b.d.a.g.e.i("object.container"));
			addContainer(folderCategory);
			folderCategory.setParentID(getId());
		}
	}
	
	
}
