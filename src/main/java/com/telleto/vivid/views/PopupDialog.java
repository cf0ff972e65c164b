/*
 * Creates a dialog with Android's black full-screen theme without a title bar, and keeps the
 * MediaView it was given in a field.
 */
package com.telleto.vivid.views;

import android.app.Dialog;
import android.content.Context;

/**
 * Full-screen dialog that holds the image popup opened from a media view.
 */
class PopupDialog extends Dialog {
	final MediaView mediaView;

	PopupDialog(MediaView mediaView, Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.mediaView = mediaView;
	}
}
