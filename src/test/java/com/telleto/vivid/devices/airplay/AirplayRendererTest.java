package com.telleto.vivid.devices.airplay;

import static org.junit.Assert.assertEquals;

import com.telleto.vivid.devices.DeviceTestHost;
import com.telleto.vivid.devices.RecordingHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.model.action.ActionInvocation;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J36 and J26e: an AirPlay receiver added by IP; selecting it opens the event connection, and the
 * transport actions become AirPlay requests. Runs inside .ci/netns (mDNS, SSDP).
 */
@RunWith(RobolectricTestRunner.class)
public class AirplayRendererTest {

    @Test
    public void selectingOpensTheEventConnectionAndActionsBecomeAirplayRequests() throws Exception {
        RecordingHttpServer appleTv = new RecordingHttpServer().answer("/playback-info",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                        + "<key>duration</key><real>120.0</real><key>position</key><integer>30</integer>"
                        + "<key>rate</key><real>1.0</real></dict></plist>");
        DeviceTestHost host = new DeviceTestHost();
        try {
            org.jupnp.model.meta.Device renderer = host.connect(AirplayDeviceFinder.class, "Apple TV", appleTv.port());

            host.manager.selectRenderer(renderer);
            assertEquals("event", appleTv.await("POST /reverse").header("X-apple-purpose"));

            String uri = "http://127.0.0.1:9/clip.mp4";
            host.send(renderer, "SetAVTransportURI", "CurrentURI", uri,
                    "CurrentURIMetaData", DeviceTestHost.videoMetadata(uri, "Clip", "Me"));
            assertEquals("Content-Location: " + uri + "\nStart-Position: 0.000000\n\n", appleTv.await("POST /play").body);
            host.send(renderer, "Play", "Speed", "1");
            host.send(renderer, "Pause");
            appleTv.await("POST /rate?value=0");
            host.send(renderer, "Play", "Speed", "1");
            appleTv.await("POST /rate?value=1");
            host.send(renderer, "Seek", "Unit", "REL_TIME", "Target", "00:00:12");
            appleTv.await("POST /scrub");
            ActionInvocation position = host.send(renderer, "GetPositionInfo");
            assertEquals("00:00:30", position.getOutput("RelTime").toString());
            assertEquals("00:02:00", position.getOutput("TrackDuration").toString());
            host.send(renderer, "Stop");
            appleTv.await("POST /stop");

            // TransportView also polls GET /playback-info; only the commands are compared.
            List<String> posts = new ArrayList<String>();
            for (String line : appleTv.lines()) {
                if (line.startsWith("POST") && !line.equals("POST /reverse")) {
                    posts.add(line);
                }
            }
            assertEquals(Arrays.asList("POST /play", "POST /rate?value=0", "POST /rate?value=1",
                    "POST /scrub?position=12.0", "POST /stop"), posts);
        } finally {
            host.destroy();
            appleTv.stop();
        }
    }
}
