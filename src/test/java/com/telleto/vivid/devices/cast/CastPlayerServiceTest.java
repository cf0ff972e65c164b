/*
 * Finds a CastDeviceStandIn as a UPnP renderer, selects it, and drives it with AVTransport
 * actions. After each action it waits for the state the device reports. The clip is served by a
 * ConfigServerStandIn on a free port, so its URI can only be built after that server starts.
 */
package com.telleto.vivid.devices.cast;

import static org.junit.Assert.assertEquals;

import com.telleto.vivid.devices.DeviceTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.CastDeviceStandIn;
import standin.ConfigServerStandIn;

/**
 * A Cast device found by the media router; selecting it connects, and the transport actions
 * drive the receiver's media player. Runs inside .ci/netns (mDNS, SSDP).
 */
@RunWith(RobolectricTestRunner.class)
public class CastPlayerServiceTest {

    @Test
    public void actionsDriveTheReceiversPlayer() throws Exception {
        final CastDeviceStandIn cast = new CastDeviceStandIn("Porch Cast");
        ConfigServerStandIn media = new ConfigServerStandIn(new File("stubs/www"), 0);
        media.start();
        cast.start();
        DeviceTestHost host = new DeviceTestHost();
        try {
            org.jupnp.model.meta.Device renderer = host.awaitRenderer("Porch Cast");
            host.manager.selectRenderer(renderer);
            // implementation() returns the app's object behind the renderer. Its client field is
            // read directly so that no action is sent before the connection is up.
            final CastPlayerService service = DeviceTestHost.implementation(renderer);
            DeviceTestHost.await("connected", () -> service.client != null && service.client.isConnected());

            final String uri = "http://127.0.0.1:" + media.getPort() + "/media/waves.mp4";
            host.send(renderer, "SetAVTransportURI", "CurrentURI", uri,
                    "CurrentURIMetaData", DeviceTestHost.videoMetadata(uri, "Clip", "Me"));
            // SetAVTransportURI alone starts playback, so the Play that follows is sent while the
            // device is already playing.
            DeviceTestHost.await("playing", () -> "PLAYING".equals(cast.getState()));
            assertEquals(uri, cast.getContentId());
            assertEquals("CC1AD845", cast.getApplicationId());
            host.send(renderer, "Play", "Speed", "1");
            host.send(renderer, "Pause");
            DeviceTestHost.await("paused", () -> "PAUSED".equals(cast.getState()));
            host.send(renderer, "Play", "Speed", "1");
            DeviceTestHost.await("playing again", () -> "PLAYING".equals(cast.getState()));
            host.send(renderer, "Stop");
            // Stop must leave the device idle and also close the receiver application, which
            // clears its id.
            DeviceTestHost.await("stopped", () -> "IDLE".equals(cast.getState()) && cast.getApplicationId() == null);
        } finally {
            host.destroy();
            cast.stop();
            media.stop();
        }
    }
}
