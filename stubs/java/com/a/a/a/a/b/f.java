// Stand-in for the Google TV remote library's ConnectingTask: connects to a stand-in Google TV
// (standin.GoogleTvStandIn), presents the client identity from the key store ("HELLO client=..."), and on
// the TV's "WELCOME" hands an AnymoteSender to the listener. It then reads the TV's answers until the
// connection ends. The listener is called on the main thread.
package com.a.a.a.a.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.a.a.a.a.a_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.logging.Logger;

public class f extends Thread {
	static final Logger logger = Logger.getLogger(f.class.getName());

	final q device;
	final l keyStore;
	final Context context;
	final Handler main = new Handler(Looper.getMainLooper());
	private volatile h listener;
	private volatile Socket socket;
	private volatile boolean cancelled, disconnecting;

	public f(q device, l keyStore, Context context) {
		super("ConnectingTask-" + device.name);
		setDaemon(true);
		this.device = device;
		this.keyStore = keyStore;
		this.context = context;
	}

	/** setConnectionListener */
	public void a(h listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		boolean connected = false;
		try {
			if (keyStore == null || keyStore.clientId == null)
				throw new IOException("no client identity: the key store is not initialized");
			socket = new Socket();
			socket.connect(new InetSocketAddress(device.address, device.port), 5000);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			out.println("HELLO client=" + URLEncoder.encode(keyStore.clientId, "UTF-8"));
			String welcome = in.readLine();
			if (welcome == null || !welcome.startsWith("WELCOME"))
				throw new IOException(device + " refused the connection: " + welcome);
			final a_2 sender = new a_2(socket.getOutputStream());
			connected = true;
			post(new Runnable() {
				public void run() {
					listener.a(device, sender);
				}
			});
			String line;
			while ((line = in.readLine()) != null)
				logger.info(device + ": " + line);
		} catch (IOException ex) {
			if (!cancelled && !disconnecting)
				logger.warning("connection to " + device + ": " + ex);
		} finally {
			close();
		}
		final boolean wasConnected = connected;
		post(new Runnable() {
			public void run() {
				if (wasConnected)
					listener.e();
				else
					listener.d();
			}
		});
	}

	private void post(Runnable r) {
		if (!cancelled && listener != null)
			main.post(r);
	}

	private void close() {
		Socket s = socket;
		if (s != null)
			try {
				s.close();
			} catch (IOException ex) {
			}
	}

	/** cancel: stops the task without telling the listener. */
	public void b() {
		cancelled = true;
		interrupt();
		close();
	}

	/** disconnect: ends the connection; the listener hears of it. */
	public void e() {
		disconnecting = true;
		close();
	}
}
