/*
 * Finds a GoogleTvStandIn as a UPnP renderer and sends it AVTransport actions. It waits on the
 * state the TV reports and then checks the key events it recorded. Choosing the same device again
 * ends the remote session, and the test then sends a new item to show that a session is opened
 * again without waiting on it.
 */
package com.telleto.vivid.devices.gtv;

import static org.junit.Assert.assertEquals;

import com.telleto.vivid.devices.DeviceTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.GoogleTvStandIn;

/**
 * A Google TV found by mDNS; selecting it opens a remote session, and the transport actions
 * become keys and a VIEW intent; a session that ended is opened again for the next item. Runs inside
 * .ci/netns (mDNS, SSDP).
 */
@RunWith(RobolectricTestRunner.class)
public class GtvTransportTest {

    @Test
    public void actionsBecomeKeysAndAViewIntent() throws Exception {
        final GoogleTvStandIn tv = new GoogleTvStandIn("ka-Porch");
        tv.start();
        DeviceTestHost host = new DeviceTestHost();
        try {
            // the first renderer found is the active one
            org.jupnp.model.meta.Device renderer = host.awaitRenderer("ka-Porch");
            final GtvTransport transport = DeviceTestHost.implementation(renderer);
            // Waiting on castSession keeps the first action from going out before the session
            // exists.
            DeviceTestHost.await("session", () -> transport.castSession != null);

            String uri = "http://127.0.0.1:9/clip.mp4";
            host.send(renderer, "SetAVTransportURI", "CurrentURI", uri,
                    "CurrentURIMetaData", DeviceTestHost.videoMetadata(uri, "Clip", "Me"));
            DeviceTestHost.await("playing", () -> "PLAYING".equals(tv.getState()));
            assertEquals(uri, tv.getUri());
            host.send(renderer, "Play", "Speed", "1");
            host.send(renderer, "Pause");
            DeviceTestHost.await("paused", () -> "PAUSED".equals(tv.getState()));
            host.send(renderer, "Play", "Speed", "1");
            DeviceTestHost.await("playing again", () -> "PLAYING".equals(tv.getState()));
            host.send(renderer, "Stop");
            DeviceTestHost.await("stopped", () -> "STOPPED".equals(tv.getState()));
            // Five actions give four keys. Their order shows that Pause sends PLAY_PAUSE, the
            // second Play sends PLAY and Stop sends STOP. That leaves the leading STOP to one of
            // SetAVTransportURI and the first Play, with the other sending no key.
            assertEquals(Arrays.asList("KEY KEYCODE_MEDIA_STOP", "KEY KEYCODE_MEDIA_PLAY_PAUSE", "KEY KEYCODE_MEDIA_PLAY",
                    "KEY KEYCODE_MEDIA_STOP"), keys(tv));

            // chosen again, its session ends; the next item opens a new one and plays
            host.choose("Google TV ka-Porch");
            // Choosing the active renderer again ends its session instead of keeping it.
            DeviceTestHost.await("session ended", () -> transport.castSession == null);
            String next = "http://127.0.0.1:9/next.mp4";
            host.send(renderer, "SetAVTransportURI", "CurrentURI", next,
                    "CurrentURIMetaData", DeviceTestHost.videoMetadata(next, "Next", "Me"));
            // The next item must reopen a session by itself, since nothing here waits for
            // castSession to be set again.
            DeviceTestHost.await("next playing", () -> next.equals(tv.getUri()) && "PLAYING".equals(tv.getState()));
        } finally {
            host.destroy();
            tv.stop();
        }
    }

    static java.util.List<String> keys(GoogleTvStandIn tv) {
        java.util.List<String> keys = new java.util.ArrayList<String>();
        for (String line : tv.getReceived()) {
            // Only lines starting with KEY are kept, in the order received. This drops the VIEW
            // intent and any other recorded lines.
            if (line.startsWith("KEY")) {
                keys.add(line);
            }
        }
        return keys;
    }
}
