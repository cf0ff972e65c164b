package com.telleto.vivid.devices.roku;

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
 * J34 and J26c: a Roku added by IP; selecting it checks for the channel, and the transport actions
 * become ECP requests. Runs inside .ci/netns (SSDP).
 */
@RunWith(RobolectricTestRunner.class)
public class RokuTransportTest {

    @Test
    public void selectingChecksTheChannelAndActionsBecomeEcpRequests() throws Exception {
        RecordingHttpServer roku = new RecordingHttpServer()
                .answer("/", "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                        + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                        + "<deviceType>urn:roku-com:device:player:1-0</deviceType><friendlyName>Roku Express</friendlyName>"
                        + "<manufacturer>Roku</manufacturer><modelName>Roku Express</modelName><modelNumber>3930X</modelNumber>"
                        + "<UDN>uuid:29600009-5406-1005-8080-0000000000bb</UDN></device></root>")
                .answer("/query/apps", "<?xml version=\"1.0\"?><apps><app id=\"12\" version=\"4.1\">Netflix</app>"
                        + "<app id=\"4321\" version=\"1.0\">PlayTo Roku</app></apps>");
        DeviceTestHost host = new DeviceTestHost();
        try {
            org.jupnp.model.meta.Device renderer = host.connect(RokuDeviceFinder.class, "Lounge", roku.port());

            host.manager.selectRenderer(renderer);
            roku.await("GET /query/apps");
            RokuTransport transport = DeviceTestHost.implementation(renderer);
            while (transport.channelCheckRunning) {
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
            for (String line : roku.lines()) {
                if (line.startsWith("POST")) {
                    posts.add(line);
                }
            }
            assertEquals(Arrays.asList("POST /keypress/Home",
                    "POST /launch/4321?url=http%3A%2F%2F127.0.0.1%3A9%2Fclip.mp4&streamFormat=mp4&title=Clip&artist=Me",
                    "POST /keypress/Play", "POST /keypress/Play", "POST /keypress/Home"), posts);
        } finally {
            host.destroy();
            roku.stop();
        }
    }
}
