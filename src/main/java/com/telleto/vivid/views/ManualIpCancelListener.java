/*
 * Handles the manual IP dialog's Cancel button: notifies any registered listener, toggles off the
 * keyboard the dialog forced open on start, then hides the dialog.
 */
package com.telleto.vivid.views;

import android.content.DialogInterface;

class ManualIpCancelListener implements android.content.DialogInterface.OnClickListener {
  final ManualIpDialog owner;

  ManualIpCancelListener(ManualIpDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (owner.listener != null) {
      owner.listener.onCancel();
    }
    owner.hideKeyboard();
    owner.hide();
  }
}
