package com.telleto.vivid;

import static org.junit.Assert.assertTrue;

import com.telleto.vivid.devices.DeviceTestHost;
import com.telleto.vivid.devices.RecordingHttpServer;
import com.telleto.vivid.devices.roku.RokuDeviceFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * J28: a slide show sends the images of a list to the renderer one after the other, every five
 * seconds. The renderer is a Roku added by IP. Runs inside .ci/netns (SSDP).
 */
@RunWith(RobolectricTestRunner.class)
public class SlideShowTaskTest {

	@Test
	public void slideShowSendsTheImagesInTurn() throws Exception {
		RecordingHttpServer roku = new RecordingHttpServer()
				.answer("/", "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
						+ "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
						+ "<deviceType>urn:roku-com:device:player:1-0</deviceType><friendlyName>Roku Express</friendlyName>"
						+ "<manufacturer>Roku</manufacturer><modelName>Roku Express</modelName><modelNumber>3930X</modelNumber>"
						+ "<UDN>uuid:29600009-5406-1005-8080-0000000000cc</UDN></device></root>")
				.answer("/query/apps", "<?xml version=\"1.0\"?><apps><app id=\"4321\" version=\"1.0\">PlayTo Roku</app></apps>");
		DeviceTestHost host = new DeviceTestHost();
		try {
			host.manager.selectRenderer(host.connect(RokuDeviceFinder.class, "Den", roku.port()));
			roku.await("GET /query/apps");

			TransportView transport = host.manager.getControlPointHolder();
			transport.startSlideShow(Arrays.asList(
					MediaUtils.createImageItem("http://127.0.0.1:9/a.jpg", "A", null),
					MediaUtils.createImageItem("http://127.0.0.1:9/b.jpg", "B", null)));
			String first = roku.await("POST /launch/").line;
			String second = roku.await("POST /input?").line;
			transport.stopSlideShow();

			assertTrue(first, first.contains("a.jpg"));
			assertTrue(second, second.contains("b.jpg"));
		} finally {
			host.destroy();
			roku.stop();
		}
	}
}
