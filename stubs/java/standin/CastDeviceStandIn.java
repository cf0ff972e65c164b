// Stand-in for a Cast device (a Chromecast). A small server on 127.0.0.1 that advertises itself by mDNS
// (_googlecast._tcp, with the text record keys id, fn, md and ic) and runs one receiver application with a
// media player at a time. It speaks the line protocol of the Play services stand-in
// (com.google.android.gms.cast.DeviceConnection): one line per message, "VERB key=value ...", URL-encoded.
// Requests carry an id and get a RESULT with that id; every change of the application or of the player is
// sent to all connected senders as RECEIVER_STATUS and MEDIA_STATUS.
//
// The player fetches what it is asked to load (only from loopback hosts): BUFFERING while it reads the
// media's header, then PLAYING (or PAUSED without autoplay), or IDLE with reason ERROR if the media cannot
// be read. The duration comes from the media itself (WAV and MP4 headers, or the X-Content-Duration
// header); the position advances with the clock while PLAYING and the player turns IDLE (FINISHED) at the
// end. GET /icon.png on the same port serves the device's icon.
//
// Start: java standin.CastDeviceStandIn [friendly name] [port], or new CastDeviceStandIn(name).start().
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class CastDeviceStandIn extends MdnsDeviceStandIn {
	public static final String SERVICE_TYPE = "_googlecast._tcp.local.";

	final String deviceId = UUID.randomUUID().toString().replace("-", "");
	private Thread ticker;
	private final List<PrintWriter> senders = new CopyOnWriteArrayList<PrintWriter>();

	// Receiver application
	private String appId, sessionId;
	/**
	 * The volume stays at 1.0 because no request sets it, whereas a sender can change and mute a
	 * real Cast device's volume.
	 */
	private final double volume = 1.0;

	// Player
	private String state = "IDLE", idleReason;
	private Map<String, String> media;
	private long duration = -1, position;
	private long playingSince;
	private int loads;

	public CastDeviceStandIn(String friendlyName) {
		this(friendlyName, 0);
	}

	public CastDeviceStandIn(String friendlyName, int port) {
		super(friendlyName, port);
	}

	public static void main(String[] args) throws Exception {
		run(new CastDeviceStandIn(args.length > 0 ? args[0] : "Cast Stand-In",
				args.length > 1 ? Integer.parseInt(args[1]) : 8009));
	}

	/** Starts the player and advertises the device. */
	public void start() throws IOException, InterruptedException {
		ticker = new Thread("CastDeviceStandIn-player") {
			public void run() {
				try {
					while (!isInterrupted()) {
						Thread.sleep(200);
						tick();
					}
				} catch (InterruptedException ex) {
				}
			}
		};
		ticker.setDaemon(true);
		ticker.start();
		// A real device's text record has further keys, such as its protocol version, capabilities
		// and status text; only these four are given here.
		Map<String, String> txt = new LinkedHashMap<String, String>();
		txt.put("id", deviceId);
		txt.put("fn", name);
		txt.put("md", "Cast Stand-In");
		txt.put("ic", "/icon.png");
		listen(SERVICE_TYPE, txt);
	}

	/** Stops the player, then withdraws the advertisement and closes the server and every connection. */
	public void stop() {
		synchronized (this) {
			if (ticker != null)
				ticker.interrupt();
			for (PrintWriter out : senders)
				out.close();
			senders.clear();
		}
		super.stop();
	}

	/** The player's state: IDLE, BUFFERING, PLAYING or PAUSED. */
	public synchronized String getState() {
		return state;
	}

	/** The player's position in milliseconds. */
	public synchronized long getPosition() {
		return currentPosition();
	}

	/** The loaded media's duration in milliseconds, -1 if unknown. */
	public synchronized long getDuration() {
		return duration;
	}

	/** The loaded media's content id (its URL), or null. */
	public synchronized String getContentId() {
		return media == null ? null : media.get("contentId");
	}

	/** The running receiver application's id, or null. */
	public synchronized String getApplicationId() {
		return appId;
	}

	void serve(Socket socket) throws IOException {
		PrintWriter out = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line = in.readLine();
			// A real device speaks TLS-wrapped binary Cast messages and serves its icon over a
			// separate HTTP port; here the plain line protocol and the icon share one port.
			if (line != null && line.startsWith("GET ")) {
				serveIcon(line, socket.getOutputStream());
				return;
			}
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			senders.add(out);
			log("sender connected from " + socket.getRemoteSocketAddress());
			for (; line != null; line = in.readLine())
				handle(decode(line), out);
		} finally {
			if (out != null) {
				senders.remove(out);
				log("sender disconnected");
			}
		}
	}

	/** Serves the icon: a small PNG drawn here. */
	private void serveIcon(String requestLine, OutputStream out) throws IOException {
		boolean found = requestLine.startsWith("GET /icon.png ");
		byte[] body = new byte[0];
		if (found) {
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0x42, 0x85, 0xF4));
			g.fillRoundRect(4, 10, 40, 28, 6, 6);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			body = png.toByteArray();
		}
		out.write(((found ? "HTTP/1.0 200 OK\r\nContent-Type: image/png\r\n" : "HTTP/1.0 404 Not Found\r\n")
				+ "Content-Length: " + body.length + "\r\n\r\n").getBytes("US-ASCII"));
		out.write(body);
		out.flush();
	}

	/** Carries out one request from a sender. */
	private synchronized void handle(Map<String, String> msg, PrintWriter out) {
		String verb = msg.get("verb");
		String id = msg.get("id");
		log("received " + msg);
		Map<String, String> reply = new LinkedHashMap<String, String>();
		reply.put("id", id);
		String error = null;
		if ("GET_STATUS".equals(verb)) {
			send(out, "RECEIVER_STATUS", receiverStatus());
			if (media != null)
				send(out, "MEDIA_STATUS", mediaStatus());
		} else if ("LAUNCH".equals(verb)) {
			String app = msg.get("app");
			boolean launched = appId == null || !appId.equals(app) || "true".equals(msg.get("relaunch"));
			if (launched) {
				endApplication();
				appId = app;
				sessionId = UUID.randomUUID().toString();
				log("launched application " + appId + ", session " + sessionId);
			}
			reply.put("session", sessionId);
			reply.put("launched", String.valueOf(launched));
			broadcast("RECEIVER_STATUS", receiverStatus());
		} else if ("STOP_APP".equals(verb)) {
			if (appId == null)
				error = "no application is running";
			else {
				log("stopped application " + appId);
				endApplication();
				broadcast("RECEIVER_STATUS", receiverStatus());
			}
		} else if (appId == null) {
			error = "no application is running";
		} else if ("LOAD".equals(verb)) {
			load(msg, id);
			return;
		} else if ("PLAY".equals(verb)) {
			if (media == null || "IDLE".equals(state))
				error = "no media loaded";
			else if ("PAUSED".equals(state))
				setState("PLAYING", null);
		} else if ("PAUSE".equals(verb)) {
			if (media == null || "IDLE".equals(state))
				error = "no media loaded";
			else if ("PLAYING".equals(state))
				setState("PAUSED", null);
		} else if ("SEEK".equals(verb)) {
			if (media == null || "IDLE".equals(state))
				error = "no media loaded";
			else {
				long to = Math.max(0, Long.parseLong(msg.get("position")));
				position = duration > 0 ? Math.min(to, duration) : to;
				playingSince = System.nanoTime();
				broadcast("MEDIA_STATUS", mediaStatus());
			}
		} else if ("STOP".equals(verb)) {
			if (media == null || "IDLE".equals(state))
				error = "no media loaded";
			else
				setState("IDLE", "CANCELLED");
		} else {
			error = "unknown request " + verb;
		}
		reply.put("ok", String.valueOf(error == null));
		if (error != null)
			reply.put("error", error);
		send(out, "RESULT", reply);
	}

	/** Takes the media and reads its header on a thread of its own; answers the sender when done. */
	private void load(final Map<String, String> msg, final String id) {
		media = new LinkedHashMap<String, String>(msg);
		media.remove("verb");
		media.remove("id");
		media.remove("autoplay");
		duration = -1;
		// Playback always starts at 0 because a start position in the request is not read, unlike
		// a real Cast LOAD, which starts at its currentTime.
		position = 0;
		final int load = ++loads;
		setState("BUFFERING", null);
		new Thread("CastDeviceStandIn-load") {
			public void run() {
				long d = -1;
				String error = null;
				try {
					d = "2".equals(msg.get("streamType")) ? -1 : probeDuration(msg.get("contentId"));
				} catch (IOException ex) {
					error = ex.toString();
				}
				loaded(load, id, d, error, "true".equals(msg.get("autoplay")));
			}
		}.start();
	}

	private synchronized void loaded(int load, String id, long d, String error, boolean autoplay) {
		Map<String, String> reply = new LinkedHashMap<String, String>();
		reply.put("id", id);
		reply.put("ok", String.valueOf(error == null));
		if (load == loads && media != null) {
			if (error == null) {
				duration = d;
				position = 0;
				log("loaded " + media.get("contentId") + ", duration " + d + " ms");
				setState(autoplay ? "PLAYING" : "PAUSED", null);
			} else {
				log("load of " + media.get("contentId") + " failed: " + error);
				setState("IDLE", "ERROR");
			}
		} else if (error == null) {
			error = "load interrupted";
			reply.put("ok", "false");
		}
		if (error != null)
			reply.put("error", error);
		broadcast("RESULT", reply);
	}

	/** Ends playback at the end of the media. */
	private synchronized void tick() {
		if ("PLAYING".equals(state) && duration > 0 && currentPosition() >= duration)
			setState("IDLE", "FINISHED");
	}

	private long currentPosition() {
		if (!"PLAYING".equals(state))
			return position;
		long now = position + (System.nanoTime() - playingSince) / 1000000L;
		return duration > 0 ? Math.min(now, duration) : now;
	}

	private void setState(String newState, String reason) {
		position = currentPosition();
		playingSince = System.nanoTime();
		state = newState;
		idleReason = reason;
		log("player " + state + (reason != null ? " (" + reason + ")" : "") + " at " + position + " ms");
		broadcast("MEDIA_STATUS", mediaStatus());
		broadcast("RECEIVER_STATUS", receiverStatus());
	}

	private void endApplication() {
		appId = null;
		sessionId = null;
		media = null;
		duration = -1;
		position = 0;
		state = "IDLE";
		idleReason = null;
		loads++;
	}

	private Map<String, String> receiverStatus() {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("app", appId);
		m.put("session", sessionId);
		if (appId != null) {
			String title = media == null ? null : media.get("meta.com.google.android.gms.cast.metadata.TITLE");
			m.put("status", media != null && !"IDLE".equals(state) ? "Now Casting: " + (title != null ? title
					: media.get("contentId")) : "Ready To Cast");
		}
		m.put("volume", String.valueOf(volume));
		return m;
	}

	private Map<String, String> mediaStatus() {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("state", state);
		m.put("idleReason", idleReason);
		m.put("position", String.valueOf(currentPosition()));
		if (media != null) {
			m.putAll(media);
			m.put("duration", String.valueOf(duration));
		}
		return m;
	}

	private void broadcast(String verb, Map<String, String> fields) {
		for (PrintWriter out : senders)
			send(out, verb, fields);
	}

	private static void send(PrintWriter out, String verb, Map<String, String> fields) {
		StringBuilder sb = new StringBuilder(verb);
		try {
			for (Map.Entry<String, String> e : fields.entrySet())
				if (e.getValue() != null)
					sb.append(' ').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
		synchronized (out) {
			out.println(sb);
		}
	}

	static Map<String, String> decode(String line) throws UnsupportedEncodingException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		String[] parts = line.trim().split(" ");
		m.put("verb", parts[0]);
		for (int n = 1; n < parts.length; n++) {
			int eq = parts[n].indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(parts[n].substring(0, eq), "UTF-8"),
						URLDecoder.decode(parts[n].substring(eq + 1), "UTF-8"));
		}
		return m;
	}

	/**
	 * Reads the media's duration in milliseconds (-1 if the media does not tell). Only http URLs of loopback
	 * hosts are fetched: nothing else is reachable from here.
	 */
	static long probeDuration(String url) throws IOException {
		URI uri = URI.create(url);
		if (!"http".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null
				|| !InetAddress.getByName(uri.getHost()).isLoopbackAddress())
			throw new IOException("cannot reach " + url);
		HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection(Proxy.NO_PROXY);
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() >= 400)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			String header = conn.getHeaderField("X-Content-Duration");
			if (header != null)
				return (long) (Double.parseDouble(header.trim()) * 1000);
			DataInputStream in = new DataInputStream(conn.getInputStream());
			byte[] head = new byte[12];
			in.readFully(head);
			String riff = new String(head, 0, 4, "US-ASCII"), wave = new String(head, 8, 4, "US-ASCII");
			if (riff.equals("RIFF") && wave.equals("WAVE"))
				return wavDuration(in);
			if (new String(head, 4, 4, "US-ASCII").equals("ftyp"))
				return mp4Duration(in, readInt(head, 0) - 12);
			return -1;
		} catch (EOFException ex) {
			return -1;
		} finally {
			conn.disconnect();
		}
	}

	/** WAV: the data chunk's size divided by the byte rate of the fmt chunk. */
	private static long wavDuration(DataInputStream in) throws IOException {
		long byteRate = 0;
		byte[] header = new byte[8];
		while (true) {
			in.readFully(header);
			String id = new String(header, 0, 4, "US-ASCII");
			long size = Integer.toUnsignedLong(Integer.reverseBytes(readInt(header, 4)));
			if (id.equals("fmt ")) {
				byte[] fmt = new byte[(int) size];
				in.readFully(fmt);
				byteRate = Integer.toUnsignedLong(Integer.reverseBytes(readInt(fmt, 8)));
			} else if (id.equals("data")) {
				return byteRate > 0 ? size * 1000 / byteRate : -1;
			} else {
				in.skipNBytes(size + (size & 1));
			}
		}
	}

	/** MP4: duration and time scale of the movie header (moov/mvhd). */
	static long mp4Duration(DataInputStream in, long skipFirst) throws IOException {
		in.skipNBytes(skipFirst);
		while (true) {
			long size = Integer.toUnsignedLong(in.readInt());
			byte[] type = new byte[4];
			in.readFully(type);
			long header = 8;
			if (size == 1) {
				size = in.readLong();
				header = 16;
			}
			String t = new String(type, "US-ASCII");
			if (t.equals("moov"))
				continue;
			if (t.equals("mvhd")) {
				int version = in.readInt() >>> 24;
				in.skipNBytes(version == 1 ? 16 : 8);
				long scale = Integer.toUnsignedLong(in.readInt());
				long length = version == 1 ? in.readLong() : Integer.toUnsignedLong(in.readInt());
				return scale > 0 ? length * 1000 / scale : -1;
			}
			if (size == 0)
				return -1;
			in.skipNBytes(size - header);
		}
	}

	private static int readInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	void log(String text) {
		System.out.println("[Cast stand-in \"" + name + "\"] " + text);
	}
}
