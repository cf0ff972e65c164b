/*
 * Builds an optional share intent from -Dintent, starts the app with it in an AppHost, and prints
 * and saves the screen afterwards. The host is driven in a fixed order: Wi-Fi on, bindServices,
 * start, run for the given time, screen and saveScreen, then stop.
 */
package com.telleto.vivid;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (.ci/start): runs the app in its host for -Dseconds (10) of real time on a Wi-Fi
 * network whose address is 127.0.0.1, then prints the screen's visible texts and saves
 * target/screen.png. -Dintent gives what another app shares with it: a URL (text/plain), or a
 * media file (its content, with the file's MIME type). Not a test: surefire runs it only when
 * asked (-Dtest=Launcher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/** What another app sends when it shares text (a URL) or a file. */
	static Intent shared(String what) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (what.matches("(?i)https?://.*")) {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, what);
		} else {
			File file = new File(what).getAbsoluteFile();
			String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
			// The type comes from the lowercased extension; an extension MimeTypeMap does not know
			// gives a null type.
			intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()));
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		return intent;
	}

	@Test
	public void start() throws Exception {
		// A non-numeric -Dseconds throws NumberFormatException before the app is started.
		int seconds = Integer.parseInt(System.getProperty("seconds", "10"));
		String what = System.getProperty("intent", "");
		AppHost host = new AppHost();
		host.setWifi(true);
		host.bindServices();
		host.start(what.isEmpty() ? null : shared(what));
		// The condition never holds, so run always goes the full time, 10 s giving 10000 ms.
		host.run(seconds * 1000L, () -> false);
		String screen = host.screen();
		// The image goes under build.dir, defaulting to target.
		File png = new File(System.getProperty("build.dir", "target"), "screen.png");
		host.saveScreen(png);
		System.out.println("\n---- screen after " + seconds + " s ----\n" + screen + "---- saved " + png + " ----");
		host.stop();
	}
}
