/*
 * Clears MediaUtils.dialogShown on button press or cancel, so showToastOrDialog can open a dialog
 * again.
 */
package com.telleto.vivid;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MediaUtils.dialogShown = false;
        dialog.cancel();
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		MediaUtils.dialogShown = false;
	}

}
