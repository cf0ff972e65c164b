/*
 * Starts MainActivity with and without Wi-Fi and reads host.screen(), a text dump of the view
 * tree, for the configuration's featured sites or the Wi-Fi dialog. The patterns span consecutive
 * dump lines with their indentation. They therefore also fix the order of the items and buttons.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as .ci/start runs it: the app reaches its configuration server at the hard-coded
 * http://www.mediahost.example/static/mediasites.xml (port 80; the build's hosts file maps the name
 * to 127.0.0.1, where the stand-in answers), so it runs inside the network namespace (.ci/test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppWithConfigServer {

	@Test
	public void onWifiTheHomeScreenShowsTheFeaturedSitesOfTheConfiguration() throws Exception {
		host.setWifi(true);
		host.bindServices();
		host.start(null);

		Pattern featured = Pattern.compile("Gallery #featured_content\n +LinearLayout item \"News Radio\"\n"
				+ " +LinearLayout item \"Premium Talks\"\n +LinearLayout\n +Button #online_content \"Online\"\n");
		// Polls because the gallery fills only once the configuration has been fetched over HTTP.
		assertTrue(host.screen(), host.run(20000, () -> featured.matcher(host.screen()).find()));
		String screen = host.screen();
		assertTrue(screen, screen.contains("Button #device_content \"This Device\""));
		// No "Wi-Fi" anywhere means the Wi-Fi dialog did not appear.
		assertFalse(screen, screen.contains("Wi-Fi"));
	}

	@Test
	public void withoutWifiTheWifiDialogAsksToConnect() throws Exception {
		host.setWifi(false);
		host.bindServices();
		host.start(null);
		// The result is not asserted; the checks below fail on their own if the dialog never
		// appears.
		host.run(5000, () -> host.screen().contains("Wi-Fi"));

		// on top, over the first-run message when this is the process's first dialog
		String dialog = host.screen().substring(host.screen().lastIndexOf("Dialog\n"));
		assertTrue(dialog, dialog.contains("TextView #message \"Devices are found over Wi-Fi."
				+ " Connect to the Wi-Fi network your TV or player is on.\""));
		// android.R.id.button2, button3 and button1 are an AlertDialog's negative, neutral and
		// positive buttons; the pattern fixes their order as laid out.
		assertTrue(dialog, Pattern.compile("Button #button2 \"Continue\"\n +Button #button3 \"Retry\"\n +Button #button1 \"Connect\"\n")
				.matcher(dialog).find());
	}
}
