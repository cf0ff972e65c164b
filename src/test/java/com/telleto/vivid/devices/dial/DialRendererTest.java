/*
 * Chooses a DialReceiverStandIn in the device chooser and compares the exact POSTs it records for
 * the photo, the tone and the panel controls. In the second test the receiver lacks the PlayTo
 * app, so the app answers with a message dialog, and that dialog must close on its positive
 * button.
 */
package com.telleto.vivid.devices.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.telleto.vivid.devices.DeviceTestHost;
import com.telleto.vivid.lite.chromecast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import standin.DialReceiverStandIn;

/**
 * A DIAL receiver on the network (the stand-in, found over SSDP) is chosen in the
 * device chooser; the media sent to it and the panel's controls are posted to its PlayTo app, and
 * without the app choosing it says the app is missing. Runs inside .ci/netns.
 */
@RunWith(RobolectricTestRunner.class)
public class DialRendererTest {

    @Test
    public void chosenReceiverRunsThePlayToAppWithTheMediaAndFollowsThePanel() throws Exception {
        DialReceiverStandIn fire = new DialReceiverStandIn("Hall Fire TV", 0, true);
        fire.start();
        DeviceTestHost host = new DeviceTestHost();
        try {
            // The chooser lists the receiver with " 1" after its name, so it is chosen under that
            // label.
            DialRenderer dial = DeviceTestHost.implementation(host.choose("Hall Fire TV 1"));
            // Media is sent only after the app is found, so the recorded POSTs begin with the
            // photo launch.
            DeviceTestHost.await("app found", () -> dial.appFound);

            // sendPhotoAndTone runs the shared photo, tone and panel sequence and reads the
            // receiver's state through the method reference it is given.
            host.sendPhotoAndTone(fire::getState);

            // The run bodies are form-encoded: ":" and "/" in the URL become %3A and %2F, and the
            // space in the title becomes "+". The panel's Pause, Play and Stop map to the three
            // action POSTs in that order.
            assertEquals(Arrays.asList(
                    "POST /apps/PlayTo/run url=http%3A%2F%2F127.0.0.1%2Fmedia%2Fsunset.png&streamType=image&streamFormat=jpg&title=Vivid%3A+Sunset&artist=127.0.0.1",
                    "POST /apps/PlayTo/run url=http%3A%2F%2F127.0.0.1%2Fmedia%2Ftone.wav&streamType=audio&streamFormat=mp3&title=Vivid%3A+Tone&artist=127.0.0.1",
                    "POST /apps/PlayTo action=Pause", "POST /apps/PlayTo action=Play", "POST /apps/PlayTo action=Stop"), DeviceTestHost.posts(fire.getReceived()));
        } finally {
            host.destroy();
            fire.stop();
        }
    }

    @Test
    public void withoutTheAppChoosingTheReceiverSaysToInstallIt() throws Exception {
        DialReceiverStandIn fire = new DialReceiverStandIn("Study Fire TV", 0, false);
        fire.start();
        DeviceTestHost host = new DeviceTestHost();
        try {
            host.choose("Study Fire TV 1");
            // Both parts are awaited because getLatestAlertDialog stays null until a dialog is
            // shown.
            DeviceTestHost.await("message", () -> ShadowAlertDialog.getLatestAlertDialog() != null && host.activity
                    .getString(R.string.message_firetv_app).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            // The last request must be the lookup of the app, so nothing was launched after the
            // app was found missing.
            assertEquals("GET /apps/PlayTo", fire.getReceived().get(fire.getReceived().size() - 1));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            DeviceTestHost.idle();
            // The positive button must dismiss the dialog, and the looper is idled first so the
            // dismissal has run.
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            host.destroy();
            fire.stop();
        }
    }
}
