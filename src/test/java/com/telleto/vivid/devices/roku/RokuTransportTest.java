/*
 * Chooses a RokuStandIn in the device chooser and compares the exact ECP POSTs it records for the
 * photo, the tone and the panel controls. In the second test the channel is absent and a
 * ConfigServerStandIn supplies the channel id. Choosing the device then brings up the add-channel
 * prompt, and accepting it must send the launch request that carries the channel id.
 */
package com.telleto.vivid.devices.roku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.telleto.vivid.devices.DeviceTestHost;
import com.telleto.vivid.lite.chromecast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

import standin.ConfigServerStandIn;
import standin.RokuStandIn;

/**
 * A Roku on the network (the stand-in, found over SSDP) is chosen in the device chooser;
 * the media sent to it and the panel's controls become ECP requests, and without the player channel
 * choosing it offers to add the channel. Runs inside .ci/netns.
 */
@RunWith(RobolectricTestRunner.class)
public class RokuTransportTest {

    @Test
    public void chosenRokuLaunchesTheChannelWithTheMediaAndFollowsThePanel() throws Exception {
        RokuStandIn roku = new RokuStandIn("Kitchen Roku", 0, true);
        roku.start();
        DeviceTestHost host = new DeviceTestHost();
        try {
            // without a configured channel id the check finds the channel by its name
            RokuTransport channel = DeviceTestHost.implementation(host.choose("Kitchen Roku 1"));
            // Media is sent only after channelFound is set, so the log starts with the first Home
            // keypress.
            DeviceTestHost.await("channel found", () -> channel.channelFound);

            host.sendPhotoAndTone(roku::getState);

            // Every launch is preceded by a Home keypress, and the query is form-encoded as in the
            // launch URL. Pause and Play from the panel both produce the Play key, and Stop
            // produces Home.
            assertEquals(Arrays.asList("POST /keypress/Home",
                    "POST /launch/12345?url=http%3A%2F%2F127.0.0.1%2Fmedia%2Fsunset.png&streamFormat=jpg&title=Vivid%3A+Sunset&artist=127.0.0.1",
                    "POST /keypress/Home",
                    "POST /launch/12345?url=http%3A%2F%2F127.0.0.1%2Fmedia%2Ftone.wav&streamFormat=mp3&title=Vivid%3A+Tone&artist=127.0.0.1",
                    "POST /keypress/Play", "POST /keypress/Play", "POST /keypress/Home"), DeviceTestHost.posts(roku.getReceived()));
        } finally {
            host.destroy();
            roku.stop();
        }
    }

    @Test
    public void withoutTheChannelChoosingTheRokuOffersToAddIt() throws Exception {
        // Unlike the other servers, which get port 0, this one is given port 80. It is started
        // before DeviceTestHost, so it is already serving when the app's first check runs.
        ConfigServerStandIn config = new ConfigServerStandIn(new File("stubs/www"), 80);
        config.start();
        RokuStandIn roku = new RokuStandIn("Den Roku", 0, false);
        roku.start();
        DeviceTestHost host = new DeviceTestHost();
        try {
            // the configuration names the channel, and the check without a prompt has found it missing
            RokuTransport channel = DeviceTestHost.implementation(host.awaitRenderer("Den Roku 1"));
            // Two fields are awaited: appId holding the configured channel id, and
            // channelCheckRunning false, so the silent check is over before the device is chosen.
            DeviceTestHost.await("first check", () -> RokuStandIn.CHANNEL_ID.equals(channel.appId) && !channel.channelCheckRunning);

            // Choosing the device after the silent check has found the channel missing shows the
            // add-channel prompt.
            host.choose("Den Roku 1");
            DeviceTestHost.await("prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null && host.activity
                    .getString(R.string.message_roku_add_channel).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Accepting the prompt must send a launch whose contentId is the channel id. Only that
            // exact request is matched.
            DeviceTestHost.await("store page", () -> roku.getReceived().contains("POST /launch/11?contentId=12345"));
        } finally {
            host.destroy();
            roku.stop();
            config.stop();
        }
    }
}
