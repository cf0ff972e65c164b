/*
 * A placeholder drawable stored as an ImageView tag to link the view to its download task. The
 * task is held weakly.
 */
package com.telleto.vivid;

import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

class DownloadDrawable extends ColorDrawable {
	private final WeakReference<BitmapDownloadTask> taskRef;

	public DownloadDrawable(BitmapDownloadTask downloadTask) {
		taskRef = new WeakReference<BitmapDownloadTask>(downloadTask);
	}

	/**
	 * Returns null once the task has been garbage collected.
	 */
	public BitmapDownloadTask getTask() {
		return taskRef.get();
	}
}
