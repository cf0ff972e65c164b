// Part of the stand-in for Google Play services' Cast API: the link from a connected client to a stand-in
// Cast device (standin.CastDeviceStandIn). The link is a TCP connection carrying one text line per
// message, "VERB key=value ...", with URL-encoded keys and values. The client sends GET_STATUS, LAUNCH,
// STOP_APP and the media commands LOAD, PLAY, PAUSE, SEEK and STOP, each with a request id; the device
// answers each with RESULT (same id, ok=true|false) and sends RECEIVER_STATUS and MEDIA_STATUS whenever
// its state changes. Everything the device sends is handled on the main thread.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

final class DeviceConnection implements Api.Connection, Runnable {
	static final Logger logger = Logger.getLogger(DeviceConnection.class.getName());

	/** Makes the result of a request from the device's RESULT line. */
	interface Result<R> {
		R make(Map<String, String> reply);
	}

	final Cast.CastOptions options;
	final GoogleApiClient client;
	final Socket socket;
	final PrintWriter out;
	final BufferedReader in;
	final Handler main = new Handler(Looper.getMainLooper());
	final Map<String, Cast.MessageReceivedCallback> callbacks = new ConcurrentHashMap<String, Cast.MessageReceivedCallback>();
	private final Map<Integer, Result<?>> pending = new HashMap<Integer, Result<?>>();
	private int nextId = 1;
	private volatile boolean closed;

	// The receiver's state as last reported (main thread).
	volatile String statusText;
	volatile double volume = Double.NaN;
	private boolean statusKnown;
	String sessionId;
	volatile boolean stopRequested;

	DeviceConnection(Cast.CastOptions options, GoogleApiClient client) throws IOException {
		this.options = options;
		this.client = client;
		socket = new Socket();
		socket.connect(new InetSocketAddress(options.device.getIpAddress(), options.device.getServicePort()), 5000);
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		Thread reader = new Thread(this, "CastDevice-" + options.device.getFriendlyName());
		reader.setDaemon(true);
		reader.start();
		request("GET_STATUS", new LinkedHashMap<String, String>(), null);
	}

	static DeviceConnection of(GoogleApiClient client) {
		Api.Connection c = client == null ? null : client.getConnection(Cast.API);
		if (c == null)
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		return (DeviceConnection) c;
	}

	static Status status(Map<String, String> reply) {
		if ("true".equals(reply.get("ok")))
			return new Status(0, null);
		return new Status(reply.containsKey("code") ? Integer.parseInt(reply.get("code")) : 13, reply.get("error"));
	}

	/** Sends a request; its PendingResult gets the result made from the device's answer. */
	<R> PendingResult<R> request(String verb, Map<String, String> fields, final Result<R> result) {
		final PendingResult<R> pr = new PendingResult<R>();
		int id;
		synchronized (this) {
			id = nextId++;
			pending.put(id, new Result<Void>() {
				public Void make(Map<String, String> reply) {
					if (result != null)
						pr.setResult(result.make(reply));
					return null;
				}
			});
		}
		Map<String, String> line = new LinkedHashMap<String, String>();
		line.put("id", String.valueOf(id));
		line.putAll(fields);
		if (!send(verb, line))
			answer(id, failure(7, "not connected to " + options.device));
		return pr;
	}

	private static Map<String, String> failure(int code, String error) {
		Map<String, String> reply = new HashMap<String, String>();
		reply.put("ok", "false");
		reply.put("code", String.valueOf(code));
		reply.put("error", error);
		return reply;
	}

	private boolean send(String verb, Map<String, String> fields) {
		if (closed)
			return false;
		String line = encode(verb, fields);
		synchronized (out) {
			out.println(line);
			return !out.checkError();
		}
	}

	/** Hands a reply to the request with that id, on the main thread. */
	private void answer(int id, final Map<String, String> reply) {
		final Result<?> r;
		synchronized (this) {
			r = pending.remove(id);
		}
		if (r != null)
			main.post(new Runnable() {
				public void run() {
					r.make(reply);
				}
			});
	}

	@Override
	public boolean isOpen() {
		return !closed;
	}

	@Override
	public void close() {
		closed = true;
		try {
			socket.close();
		} catch (IOException ex) {
		}
	}

	/** Reads what the device sends until the connection ends. */
	@Override
	public void run() {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				final Map<String, String> msg = decode(line);
				String verb = msg.get("verb");
				if ("RESULT".equals(verb))
					answer(Integer.parseInt(msg.get("id")), msg);
				else if ("RECEIVER_STATUS".equals(verb))
					main.post(new Runnable() {
						public void run() {
							receiverStatus(msg);
						}
					});
				else if ("MEDIA_STATUS".equals(verb))
					main.post(new Runnable() {
						public void run() {
							Cast.MessageReceivedCallback cb = callbacks.get(RemoteMediaPlayer.NAMESPACE);
							if (cb != null && !closed)
								cb.onMessageReceived(options.device, RemoteMediaPlayer.NAMESPACE, msg);
						}
					});
			}
		} catch (IOException ex) {
			if (!closed)
				logger.warning("connection to " + options.device + " failed: " + ex);
		}
		List<Integer> ids;
		synchronized (this) {
			ids = new ArrayList<Integer>(pending.keySet());
		}
		for (int id : ids)
			answer(id, failure(7, "connection to " + options.device + " closed"));
		if (!closed) {
			closed = true;
			main.post(new Runnable() {
				public void run() {
					if (sessionId != null && options.listener != null)
						options.listener.onApplicationDisconnected(7);
					sessionId = null;
					client.connectionLost(2);
				}
			});
		}
	}

	/** The receiver's application and volume changed: tells the Cast.Listener what changed. */
	private void receiverStatus(Map<String, String> msg) {
		if (closed)
			return;
		String app = msg.get("app");
		String session = msg.get("session");
		String text = msg.get("status");
		double vol = Double.parseDouble(msg.get("volume"));
		boolean first = !statusKnown;
		boolean textChanged = statusKnown && !(text == null ? statusText == null : text.equals(statusText));
		boolean volumeChanged = statusKnown && vol != volume;
		statusKnown = true;
		statusText = text;
		volume = vol;
		Cast.Listener listener = options.listener;
		if (listener == null)
			return;
		if (sessionId != null && (app == null || !sessionId.equals(session))) {
			sessionId = null;
			listener.onApplicationDisconnected(stopRequested ? 0 : 2005);
			stopRequested = false;
		}
		if (textChanged || (first && text != null))
			listener.onApplicationStatusChanged();
		if (volumeChanged)
			listener.onVolumeChanged();
	}

	static String encode(String verb, Map<String, String> fields) {
		StringBuilder sb = new StringBuilder(verb);
		try {
			for (Map.Entry<String, String> e : fields.entrySet())
				if (e.getValue() != null)
					sb.append(' ').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
		return sb.toString();
	}

	static Map<String, String> decode(String line) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		String[] parts = line.trim().split(" ");
		m.put("verb", parts[0]);
		try {
			for (int n = 1; n < parts.length; n++) {
				int eq = parts[n].indexOf('=');
				if (eq > 0)
					m.put(URLDecoder.decode(parts[n].substring(0, eq), "UTF-8"),
							URLDecoder.decode(parts[n].substring(eq + 1), "UTF-8"));
			}
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
		return m;
	}
}
