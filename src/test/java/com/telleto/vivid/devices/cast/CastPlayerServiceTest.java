package com.telleto.vivid.devices.cast;

import static org.junit.Assert.assertEquals;

import com.telleto.vivid.devices.DeviceTestHost;
import com.telleto.vivid.devices.RecordingHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CastDeviceStandIn;

/**
 * J26b: a Cast device found by the media router; selecting it connects, and the transport actions
 * drive the receiver's media player. Runs inside .ci/netns (mDNS, SSDP).
 */
@RunWith(RobolectricTestRunner.class)
public class CastPlayerServiceTest {

    @Test
    public void actionsDriveTheReceiversPlayer() throws Exception {
        final CastDeviceStandIn cast = new CastDeviceStandIn("Porch Cast");
        RecordingHttpServer media = new RecordingHttpServer();
        cast.start();
        DeviceTestHost host = new DeviceTestHost();
        try {
            org.jupnp.model.meta.Device renderer = host.awaitRenderer("Porch Cast");
            host.manager.selectRenderer(renderer);
            final CastPlayerService service = DeviceTestHost.implementation(renderer);
            DeviceTestHost.await("connected", () -> service.client != null && service.client.d());

            final String uri = media.base() + "clip.mp4";
            host.send(renderer, "SetAVTransportURI", "CurrentURI", uri,
                    "CurrentURIMetaData", DeviceTestHost.videoMetadata(uri, "Clip", "Me"));
            DeviceTestHost.await("playing", () -> "PLAYING".equals(cast.getState()));
            assertEquals(uri, cast.getContentId());
            assertEquals("CC1AD845", cast.getApplicationId());
            host.send(renderer, "Play", "Speed", "1");
            host.send(renderer, "Pause");
            DeviceTestHost.await("paused", () -> "PAUSED".equals(cast.getState()));
            host.send(renderer, "Play", "Speed", "1");
            DeviceTestHost.await("playing again", () -> "PLAYING".equals(cast.getState()));
            host.send(renderer, "Stop");
            DeviceTestHost.await("stopped", () -> "IDLE".equals(cast.getState()) && cast.getApplicationId() == null);
        } finally {
            host.destroy();
            cast.stop();
            media.stop();
        }
    }
}
