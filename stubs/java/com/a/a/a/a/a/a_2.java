// Stand-in for the Google TV remote library's AnymoteSender: sends key presses and intents to a connected
// stand-in Google TV (standin.GoogleTvStandIn), one text line each ("KEY code=..." and "INTENT uri=...",
// URL-encoded), written on a thread of its own.
package com.a.a.a.a.a;

import android.content.Intent;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

public class a_2 {
	static final Logger logger = Logger.getLogger(a_2.class.getName());

	private final PrintWriter out;
	private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable task) {
			Thread th = new Thread(task, "AnymoteSender");
			th.setDaemon(true);
			return th;
		}
	});

	public a_2(OutputStream out) throws UnsupportedEncodingException {
		this.out = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);
	}

	/** sendIntent */
	public void a(Intent intent) {
		send("INTENT", intent.toUri(Intent.URI_INTENT_SCHEME));
	}

	/** sendKeyPress */
	public void a(com.google.b.d keyCode) {
		send("KEY", keyCode.name());
	}

	private void send(final String verb, final String value) {
		writer.execute(new Runnable() {
			public void run() {
				try {
					out.println(verb + (verb.equals("KEY") ? " code=" : " uri=") + URLEncoder.encode(value, "UTF-8"));
					if (out.checkError())
						logger.warning("Google TV not reachable, " + verb + " " + value + " not sent");
				} catch (UnsupportedEncodingException ex) {
					throw new IllegalStateException(ex);
				}
			}
		});
	}
}
