/*
 * Checks in the background whether the renderer's PlayTo endpoint answers, then reports the result
 * on the UI thread. doInBackground opens the renderer's bare PlayTo URL and sets its appFound flag
 * when a stream comes back. onPostExecute then clears the renderer's checking flag and logs the
 * outcome. Only when forceAlert is set and nothing was found does it show an alert with an OK
 * button.
 */
package com.telleto.vivid.devices.dial;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.lite.chromecast.R;

import java.io.InputStream;
import java.net.HttpURLConnection;

class AppStatusTask extends AsyncTask<Void, Void, Void> {
   final DialRenderer host;
   final boolean forceAlert;
   AppStatusTask(DialRenderer renderer, boolean checkNow) {
      this.host = renderer;
      this.forceAlert = checkNow;
   }

   protected Void probeApp(Void... unused) {
      try {
         HttpURLConnection connection = (HttpURLConnection) (host.buildUrl(null,null).openConnection());
         // getInputStream throws on an unreachable host or error status, so reaching the null
         // check already means the endpoint answered; on failure appFound keeps its previous
         // value.
         InputStream is = connection.getInputStream();
         if (is != null) {
            host.appFound = true;
            is.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return null;
   }

   protected void handleResult(Void unused) {

      try {
         // Clearing checking here, before any dialog work, lets checkAppStatus start a new probe
         // even if showing the alert fails.
         host.checking = false;
         DialRenderer.log.info("App Status: " + (host.appFound?"Found":"Not Found"));
         if (!host.appFound && forceAlert) {
            AlertDialog alert = MediaUtils.createDialog(host.context, null, host.context.getString(R.string.message_firetv_app));

            alert.setButton(AlertDialog.BUTTON_POSITIVE,
                    host.context.getString(android.R.string.ok),
                    new CancelClickListener(this));

            alert.show();
         }
      } catch (Exception ex) {
      }
   }
   @Override
   protected Void doInBackground(Void... voids) { return probeApp(voids); }
   @Override
   protected void onPostExecute(Void channelList) {
      handleResult(channelList);
   }
}
