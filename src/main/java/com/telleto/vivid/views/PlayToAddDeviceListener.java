/*
 * Add device button of the play-to dialog: opens a new manual IP dialog over the device manager's
 * device list. Confirmed entries connect through that same device manager.
 */
package com.telleto.vivid.views;

import android.content.DialogInterface;

class PlayToAddDeviceListener implements android.content.DialogInterface.OnClickListener {
  final PlayToDialog owner;

  PlayToAddDeviceListener(PlayToDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ManualIpDialog manualDialog = new ManualIpDialog(owner.context);
    manualDialog.setDevices(owner.deviceManager.getDevices());
    manualDialog.setListener(new ManualIpAddListener(this));
    manualDialog.show();
  }
}
