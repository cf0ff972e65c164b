/*
 * Handles the OK button of the app-status alert: a click cancels the dialog that raised it.
 */
package com.telleto.vivid.devices.dial;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
   final AppStatusTask task;
   CancelClickListener(AppStatusTask task) {
      this.task = task;
      }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
