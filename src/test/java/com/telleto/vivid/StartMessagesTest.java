/*
 * Copies stubs/www into a class-wide temporary folder and raises LatestVersion from 1 to 2 in its
 * mediasites.xml. It serves the copy on port 80 with ConfigServerStandIn, so every start finds a
 * newer version. start() binds, launches and returns the update dialog, which update() finds by
 * message text among host.dialogs(). Each test starts the app twice, stopping it in between, to
 * compare first and second starts. The @After stop ends the start left running.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ConfigServerStandIn;

/**
 * The update check and the first-run message, at MainActivity's start (as .ci/start runs it),
 * with a copy of stubs/www whose configuration offers version 2 (the app is version 1), served by
 * the stand-in on port 80 inside the network namespace.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMessagesTest {
	static final String UPDATE = "A new version is available. Update now?";
	static final String FIRST_RUN = "Pick a site, a folder on your network or media on this device, then choose a TV or player to play it on.";
	@ClassRule
	public static TemporaryFolder www = new TemporaryFolder();
	static ConfigServerStandIn server;
	final AppHost host = new AppHost();

	@BeforeClass
	public static void startServer() throws Exception {
		Path from = new File("stubs/www").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk yields the root first and every directory before its contents, so
			// directories exist before their files are copied in. REPLACE_EXISTING lets the root,
			// which already exists and is empty, be copied onto.
			for (Path file : (Iterable<Path>) files::iterator)
				Files.copy(file, www.getRoot().toPath().resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		Path config = www.getRoot().toPath().resolve("mediasites.xml");
		// The closing "<" is part of the match, so only a value of exactly 1 is replaced.
		Files.writeString(config, Files.readString(config).replace("<LatestVersion>1<", "<LatestVersion>2<"));
		server = new ConfigServerStandIn(www.getRoot(), 80);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void wifi() throws Exception {
		host.setWifi(true);
	}

	@After
	public void stopApp() {
		host.stop();
	}

	/** Starts the app and waits for the update dialog. */
	AlertDialog start() throws Exception {
		host.bindServices();
		host.start(null);
		assertTrue(host.screen(), host.run(20000, () -> update() != null));
		// The lambda's result is not kept, so update() is called again to fetch the dialog it saw.
		return (AlertDialog) update();
	}

	Dialog update() {
		for (Dialog dialog : host.dialogs())
			if (((TextView) dialog.findViewById(android.R.id.message)).getText().toString().equals(UPDATE))
				return dialog;
		return null;
	}

	@Test
	public void aNewerVersionIsOfferedAtEachStartCancelClosesAndOkOpensItsPage() throws Exception {
		AlertDialog offer = start();
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the main looper run for 500 ms so the click's dismissal takes effect before
		// isShowing is read.
		host.run(500, () -> false);
		assertFalse(offer.isShowing());
		// No MediaWebView on screen means Cancel did not open the update page.
		assertFalse(host.screen(), host.screen().contains("MediaWebView"));
		host.stop();

		start().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.screen(), host.run(20000, () -> host.screen().contains("DrawAwareWebView url \"http://www.mediahost.example/static/latest.html\"")));
	}

	@Test
	public void theFirstRunMessageShowsOnTheFirstStartOnly() throws Exception {
		start();
		// The first start shows two dialogs: the update offer and the first-run message.
		assertEquals(2, host.dialogs().size());
		assertTrue(host.screen(), host.screen().contains("TextView #message \"" + FIRST_RUN + "\""));
		host.stop();

		start();
		// On the second start only the update offer shows, so the app remembered the first run
		// across host.stop().
		assertEquals(1, host.dialogs().size());
		assertFalse(host.screen(), host.screen().contains(FIRST_RUN));
		// The message must not come back as a toast either.
		assertFalse(ShadowToast.showedToast(FIRST_RUN));
	}
}
