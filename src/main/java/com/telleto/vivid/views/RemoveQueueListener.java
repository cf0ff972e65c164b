package com.telleto.vivid.views;

import android.content.DialogInterface;

import com.telleto.vivid.media.QueuedContainer;

class RemoveQueueListener implements DialogInterface.OnClickListener {
	final MediaPlayerView owner;
	final boolean removeFromQueue;
	final QueuedContainer queue;
	
	RemoveQueueListener(MediaPlayerView owner, boolean removeFromQueue, QueuedContainer queue) {
		this.owner = owner;
		this.removeFromQueue = removeFromQueue;
		this.queue = queue;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.cancel();				
			owner.activity.finish();
				
			// Removes only when asked to and currentIndex is in range; adds only when asked to add.
			// The edit runs between beginUpdate and endUpdate, after the activity has been told to
			// finish.
			if (removeFromQueue && owner.currentIndex >= 0 && owner.currentIndex < queue.getItems().size()) {
				queue.beginUpdate();
				queue.getItems().remove(owner.currentIndex);
				queue.endUpdate(true);
			} else if (!removeFromQueue) {
				owner.addToQueue();
			}
			
		} catch (Exception ex) {
			MediaPlayerView.logger.severe(ex.getMessage());
		}
	}
}
