/*
 * Builds the fixed top of the browse tree, with id 0 and parent -1. It holds the queue, the recent
 * list and, when a device container can be created, a device entry with audio, photo and video
 * categories. Each child's icon resource is a drawable URL from the activity. The queue is
 * attached before its proxy is set, so the background restore starts first and any deferred queue
 * action runs inside setProxy.
 */
package com.telleto.vivid.media;

import org.jupnp.support.model.WriteStatus;

import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.audio.AudioCategory;
import com.telleto.vivid.image.PhotoCategory;
import com.telleto.vivid.media.video.VideoSource;
import com.telleto.vivid.views.DefaultViewManager;

public class RootContainer extends BaseContainer {
	/**
	 * Supplies the activity and proxy, and handles requests for the recent list.
	 */
	protected final MediaClass context;

	public RootContainer(MediaClass context) {
		this.context = context;
		setId("0");
		setParentID("-1");
		setTitle("Root");
		setCreator("System");
		setClazz(MediaClass.CONTAINER_CLASS);
		setSearchable(false);
		setWriteStatus(WriteStatus.NOT_WRITABLE);
		QueuedContainer queued = QueuedContainer.getInstance();
		queued.attachActivity(context.getActivity());
		queued.addUriResources(context.getActivity().getDrawableUrl(Integer.toString(R.drawable.folder_favorite)));
		queued.setProxy(context.getProxy());
		addContainer(queued);
		RecentContainer recent = RecentContainer.getInstance();
		recent.addUriResources(context.getActivity().getDrawableUrl(Integer.toString(R.drawable.ic_menu_recent_history)));
		recent.setRequestHandler(context);
		addContainer(recent);
		DeviceMediaContainer dev = DeviceMediaContainer.createInstance();
		if (dev != null) {
			addContainer(dev);
			dev.setRestricted(false);
			// Uses the tablet drawable when the view switcher exists, and the phone drawable
			// otherwise.
			int id = DefaultViewManager.isSwitcherCreated() ? R.drawable.tablet : R.drawable.phone;
			dev.addUriResources(context.getActivity().getDrawableUrl(Integer.toString(id)));
			dev.addContainer(new AudioCategory(this, context.getActivity().getDrawableUrl(Integer.toString(R.drawable.folder_music))));
			dev.addContainer(new PhotoCategory(this, context.getActivity().getDrawableUrl(Integer.toString(R.drawable.folder_image))));
			dev.addContainer(new VideoSource(this, context.getActivity().getDrawableUrl(Integer.toString(R.drawable.folder_video))));
			dev.setChildCount(3);
		}
		setChildCount(3);
	}

	public MediaClass getContext() {
		return context;
	}
}
