/*
 * Chooses a RokuStandIn through DeviceTestHost, starts a two-image slide show and checks the first
 * image in a launch request and the second in an input request. awaitRequest polls the Roku's
 * received list with DeviceTestHost.await, which fails after ten seconds. That is what limits each
 * wait here.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertTrue;

import com.telleto.vivid.devices.DeviceTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.RokuStandIn;

/**
 * A slide show sends the images of a list to the renderer one after the other, every five
 * seconds. The renderer is a Roku on the network (the stand-in, found over SSDP). Runs inside .ci/netns.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideShowTaskTest {

	/** The first request the Roku received that starts with the text, once there is one. */
	static String awaitRequest(RokuStandIn roku, String start) throws InterruptedException {
		DeviceTestHost.await(start, () -> roku.getReceived().stream().anyMatch(r -> r.startsWith(start)));
		// await returns only once a match exists, so findFirst().get() finds one; it returns the
		// earliest such request.
		return roku.getReceived().stream().filter(r -> r.startsWith(start)).findFirst().get();
	}

	@Test
	public void slideShowSendsTheImagesInTurn() throws Exception {
		RokuStandIn roku = new RokuStandIn("Den Roku", 0, true);
		roku.start();
		DeviceTestHost host = new DeviceTestHost();
		try {
			host.choose("Den Roku 1");
			// The app-list query shows the app has reached the chosen Roku before any slide is
			// sent.
			awaitRequest(roku, "GET /query/apps");

			TransportView transport = host.manager.getControlPointHolder();
			transport.startSlideShow(Arrays.asList(
					MediaUtils.createImageItem("http://127.0.0.1:9/a.jpg", "A", null),
					MediaUtils.createImageItem("http://127.0.0.1:9/b.jpg", "B", null)));
			String first = awaitRequest(roku, "POST /launch/");
			String second = awaitRequest(roku, "POST /input?");
			// The show is stopped as soon as both requests are in, before the checks and the
			// finally block.
			transport.stopSlideShow();

			assertTrue(first, first.contains("a.jpg"));
			assertTrue(second, second.contains("b.jpg"));
		} finally {
			host.destroy();
			roku.stop();
		}
	}
}
