/*
 * Click handler that opens the device chooser for the given activity through the control point
 * holder. Any exception is logged under the MediaPlayer tag and does not reach the caller.
 */
package com.telleto.vivid.views;

import android.app.Activity;
import android.view.View;

import com.telleto.AppLog;
import com.telleto.vivid.devices.DeviceManager;

class CastClickListener implements View.OnClickListener {

    final MediaPlayerView player;
    final Activity activity;

    CastClickListener(MediaPlayerView player, Activity activity) {
        this.player = player;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            DeviceManager.peekInstance().getControlPointHolder().showDeviceChooser(activity, null);
        } catch (Exception e) {
            AppLog.logException("MediaPlayer", e);
        }
    }
}
