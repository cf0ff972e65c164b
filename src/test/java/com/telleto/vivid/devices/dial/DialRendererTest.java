package com.telleto.vivid.devices.dial;

import static org.junit.Assert.assertEquals;

import com.telleto.vivid.devices.DeviceTestHost;
import com.telleto.vivid.devices.RecordingHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J35 and J26d: a DIAL receiver added by IP; selecting it probes the receiver app, and the transport
 * actions become requests to the app's PlayTo URL. Runs inside .ci/netns (SSDP).
 */
@RunWith(RobolectricTestRunner.class)
public class DialRendererTest {

    @Test
    public void selectingProbesTheAppAndActionsArePostedToPlayTo() throws Exception {
        RecordingHttpServer fire = new RecordingHttpServer()
                .answer("/apps/", "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                        + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                        + "<deviceType>urn:schemas-upnp-org:device:tvdevice:1</deviceType><friendlyName>Fire TV</friendlyName>"
                        + "<manufacturer>Amazon</manufacturer><modelName>Fire TV Stick</modelName><modelNumber>AFTMM</modelNumber>"
                        + "<UDN>uuid:0e0b0a0d-0000-1000-8000-0000000000cc</UDN></device></root>")
                .answer("/apps/PlayTo", "");
        DeviceTestHost host = new DeviceTestHost();
        try {
            org.jupnp.model.meta.Device renderer = host.connect(DialDeviceFinder.class, "Hall", fire.port());
            assertEquals("Hall AFTMM", renderer.getDetails().getFriendlyName());

            host.manager.selectRenderer(renderer);
            fire.await("GET /apps/PlayTo");
            DialRenderer dial = DeviceTestHost.implementation(renderer);
            while (dial.checking) {
                DeviceTestHost.idle();
                Thread.sleep(20);
            }

            String uri = "http://127.0.0.1:9/clip.mp4";
            host.send(renderer, "SetAVTransportURI", "CurrentURI", uri,
                    "CurrentURIMetaData", DeviceTestHost.videoMetadata(uri, "Clip", "Me"));
            host.send(renderer, "Play", "Speed", "1");
            host.send(renderer, "Pause");
            host.send(renderer, "Play", "Speed", "1");
            host.send(renderer, "Stop");

            List<String> posts = new ArrayList<String>();
            for (RecordingHttpServer.Request request : fire.requests()) {
                if (request.line.startsWith("POST")) {
                    posts.add(request.line + " " + request.body);
                }
            }
            assertEquals(Arrays.asList(
                    "POST /apps/PlayTo/run url=http%3A%2F%2F127.0.0.1%3A9%2Fclip.mp4&streamType=video&streamFormat=mp4&title=Clip&artist=Me",
                    "POST /apps/PlayTo action=Pause", "POST /apps/PlayTo action=Play", "POST /apps/PlayTo action=Stop"), posts);
        } finally {
            host.destroy();
            fire.stop();
        }
    }
}
