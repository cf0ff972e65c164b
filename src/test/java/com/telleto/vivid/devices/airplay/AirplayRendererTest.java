/*
 * Runs the app against an AirplayStandIn and judges each step by the requests that object records
 * and by the panel's widgets. The steps covered are choosing the receiver, playing, pausing,
 * seeking and stopping a video, then showing a photo. A control step counts as done only after a
 * state poll follows its command, because the panel reflects the receiver only through those
 * polls. The receivers are started before DeviceTestHost and stopped after it in finally. The
 * second test checks that a password-protected receiver never gets the event connection.
 */
package com.telleto.vivid.devices.airplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telleto.vivid.TransportView;
import com.telleto.vivid.devices.DeviceTestHost;
import com.telleto.vivid.lite.chromecast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.AirplayStandIn;
import standin.ConfigServerStandIn;

/**
 * An AirPlay receiver on the network (the stand-in, found over mDNS) is picked in the device
 * chooser; the app opens the event connection, plays a video under the panel's controls, the panel
 * following the receiver's position, and puts a photo on it. A receiver that asks for a
 * password is not connected; the app says to turn the password off. Runs inside .ci/netns.
 */
@RunWith(RobolectricTestRunner.class)
public class AirplayRendererTest {

    /** Whether the receiver got the command and, after it, a poll of its state. */
    static boolean polledSince(AirplayStandIn appleTv, String command) {
        List<String> received = appleTv.getReceived();
        // Comparing last indexes makes a poll logged before the command not count. With [poll,
        // rate0] the poll is at 0 and the command at 1, so the result is false. With [poll, rate0,
        // poll] it is 2 > 1, so the result is true.
        return received.contains(command) && received.lastIndexOf("GET /playback-info") > received.lastIndexOf(command);
    }

    @Test
    public void chosenReceiverPlaysUnderThePanelsControlsAndShowsAPhoto() throws Exception {
        ConfigServerStandIn web = new ConfigServerStandIn(new File("stubs/www"), 0);
        AirplayStandIn appleTv = new AirplayStandIn("Porch Apple TV");
        web.start();
        appleTv.start();
        DeviceTestHost host = new DeviceTestHost();
        try {
            // picked, the app opens the event connection
            host.choose("Porch Apple TV");
            DeviceTestHost.idle();
            // POST /reverse is the event connection, and the playback steps below assume it is
            // open.
            DeviceTestHost.await("event connection", () -> appleTv.getReceived().contains("POST /reverse"));

            TransportView transport = host.manager.getControlPointHolder();
            String clip = "http://127.0.0.1:9/clip.mp4";
            transport.playMediaWithMeta(host.activity, clip, "video", 0, "Clip", null, "http://127.0.0.1:9/clips.html", false);
            View panel = transport.getDeviceView().getContentView();
            ToggleButton playPause = panel.findViewById(R.id.playPauseButton);
            TextView position = panel.findViewById(R.id.trackPosition);
            // the panel shows the receiver playing: its position moves on
            DeviceTestHost.await("playing", () -> playPause.isChecked() && position.getText().toString().compareTo("00:00:01") >= 0);
            assertEquals(clip, appleTv.getUrl());
            // each step waits until the app has polled the receiver since the command and the panel shows its answer
            DeviceTestHost.tap(playPause);
            DeviceTestHost.await("paused", () -> polledSince(appleTv, "POST /rate?value=0") && !playPause.isChecked());
            DeviceTestHost.tap(playPause);
            DeviceTestHost.await("playing again", () -> polledSince(appleTv, "POST /rate?value=1") && transport.isPlaying());
            SeekBar seekBar = panel.findViewById(R.id.seekBar);
            // The listener is called directly with fromUser true because the shadow seek bar does
            // not move by itself. A progress of 30 becomes the scrub to 30.0 that the command list
            // expects.
            shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30, true);
            DeviceTestHost.await("position", () -> position.getText().toString().compareTo("00:00:30") >= 0);
            DeviceTestHost.tap(panel.findViewById(R.id.stop));
            DeviceTestHost.await("stopped", () -> appleTv.getUrl() == null && !transport.isPlaying());

            // a photo: the app fetches it and puts it on the receiver
            String photo = "http://127.0.0.1:" + web.getPort() + "/media/sunset.png";
            transport.playMediaWithMeta(host.activity, photo, "image", 0, "Sunset", null, photo, false);
            DeviceTestHost.await("photo", () -> appleTv.getPhoto() != null);
            // The receiver describes the photo it got by size and byte count, so this must match
            // sunset.png as served from stubs/www/media.
            assertEquals("16x16, 512 bytes", appleTv.getPhoto());
            List<String> commands = appleTv.getReceived();
            // The number of polls and event connections depends on timing, so they are removed
            // before the exact order of commands is compared.
            commands.removeIf(c -> c.equals("GET /playback-info") || c.equals("POST /reverse"));
            assertEquals(Arrays.asList("POST /play", "POST /rate?value=0", "POST /rate?value=1",
                    "POST /scrub?position=30.0", "POST /stop", "PUT /photo"), commands);
        } finally {
            host.destroy();
            appleTv.stop();
            web.stop();
        }
    }

    @Test
    public void aReceiverThatAsksForAPasswordIsNotConnected() throws Exception {
        AirplayStandIn appleTv = new AirplayStandIn("Attic Apple TV", 0, true);
        appleTv.start();
        DeviceTestHost host = new DeviceTestHost();
        try {
            // the first-run message closed with the back key, the app says it in a dialog again
            for (Dialog firstRun : host.dialogs())
                firstRun.onBackPressed();
            host.choose("Attic Apple TV");
            String message = host.activity.getString(R.string.message_airplay_password);
            // screen() renders the visible views as text. The match needs the exact message
            // resource in quotes on the view whose id is message.
            DeviceTestHost.await("message", () -> host.screen().contains("TextView #message \"" + message + "\""));
            // No POST /reverse in the log means the app never opened the event connection to this
            // receiver.
            assertFalse(appleTv.getReceived().contains("POST /reverse"));
        } finally {
            host.destroy();
            appleTv.stop();
        }
    }
}
