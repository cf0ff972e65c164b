/*
 * Background start-up launched once the UPnP service binds. Each device type starts with the
 * manager as host, then mediaServerStarted is set so pause and resume take effect. The media
 * server service starts unless the view manager is ready. Saved devices are reconnected last,
 * after the device types have started. Any exception skips the remaining steps and is logged.
 */
package com.telleto.vivid.devices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.telleto.AppLog;
import com.telleto.vivid.mediaserver.MediaServerServiceImpl;
import com.telleto.vivid.views.DefaultViewManager;

class ScanTask extends AsyncTask<Context, Void, Void> {

    final DeviceManager manager;

    ScanTask(DeviceManager deviceManager) {
        manager = deviceManager;
    }

    @Override
    protected Void doInBackground(Context... params) {
        try {
            for (Device device : manager.devices) {
                device.start(manager);
            }
            manager.mediaServerStarted = true;
            if (!DefaultViewManager.isReady()) {
                DeviceManager.LOG.info("Starting MediaServer Service");
                params[0].startService(new Intent(params[0],
                        MediaServerServiceImpl.class));
            }

            manager.loadSavedDevices();
        } catch (Exception ex) {
            AppLog.logException("DeviceManager", ex);
            ex.printStackTrace();
        }
        return null;
    }
}
