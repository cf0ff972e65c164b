/*
 * Shows the "no devices" status text, and when possible turns it into a link to the app's support
 * page.
 */
package com.telleto.vivid;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.telleto.vivid.lite.chromecast.R;

class NoDevicesMessageRunnable implements Runnable {
    final ScanFinishedRunnable parent;

    @Override
    public void run() {
        String urlString = parent.app.getSupportUrl();
        String msg = parent.screen.getContext().getResources().getString(R.string.status_no_devices);
        // The link is only added when the network is up and the support URL is non-empty.
        // Otherwise the plain string is shown.
        if (MediaUtils.isNetworkConnected(parent.screen.getContext()) && urlString != null && urlString.length() > 0) {
            // Every colon opens a bold link. For example "A:B" becomes "<p>A:<a
            // href='url'><b>B</b></a></p>".
            msg = "<p>" + msg.replace(":", ":<a href='" + urlString + "'><b>") + "</b></a></p>";
        }
        parent.screen.statusText.setText(Html.fromHtml(msg));
        // Without LinkMovementMethod the anchor would render but would not respond to taps.
        parent.screen.statusText.setMovementMethod(LinkMovementMethod.getInstance());
        parent.screen.statusText.setVisibility(View.VISIBLE);
    }

    NoDevicesMessageRunnable(ScanFinishedRunnable parent) {
        this.parent = parent;
    }

}
