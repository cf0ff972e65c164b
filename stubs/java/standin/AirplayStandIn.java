// Stand-in for an AirPlay receiver (an Apple TV). A small HTTP server on 127.0.0.1 that advertises itself by mDNS
// (_airplay._tcp, with the text record keys deviceid, model and srcvers, and pw=1 when it is started with a
// password) and answers the requests of the app's AirPlay renderer:
//   POST /play (body "Content-Location: <url>" and "Start-Position: <fraction>") loads the media and plays it;
//   PUT /photo (the image's bytes) shows a photo, which ends the media; POST /rate?value=<rate> pauses (0) or plays;
//   POST /scrub?position=<seconds> seeks; POST /stop stops; GET /playback-info reports the player as a plist
//   (position, rate, duration, readyToPlay; an empty dict when no media is loaded); POST /reverse answers
//   "101 Switching Protocols" and keeps the connection as the event channel (PTTH), on which it sends nothing.
// The player reads the media it is asked to play (loopback hosts only) for its duration, as the Cast stand-in
// does (WAV, MP4, X-Content-Duration); media it cannot read plays with an unknown duration, reported as 0. The
// position advances with the clock while the rate is not 0, and the player halts (rate 0) at the end. Started
// with a password, it answers every request "401 Unauthorized" (the app sends no password). Requests are carried
// out one at a time; every request is printed and recorded. Started and stopped as MdnsDeviceStandIn does.
//
// Start: java standin.AirplayStandIn [name] [port (7000)] [pw], or new AirplayStandIn(name, port, password).start().
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AirplayStandIn extends MdnsDeviceStandIn {
	public static final String SERVICE_TYPE = "_airplay._tcp.local.";

	final boolean password;
	private final List<String> received = new ArrayList<String>();

	// Player: the loaded media (null: none), its duration in seconds (0: unknown), the position at the last
	// change and the rate since then; or the photo shown.
	private String url, photo;
	private double duration, position, rate;
	private long since;

	public AirplayStandIn(String name) {
		this(name, 0, false);
	}

	public AirplayStandIn(String name, int port, boolean password) {
		super(name, port);
		this.password = password;
	}

	public static void main(String[] args) throws Exception {
		run(new AirplayStandIn(args.length > 0 ? args[0] : "AirPlay Stand-In",
				args.length > 1 ? Integer.parseInt(args[1]) : 7000, args.length > 2 && args[2].equals("pw")));
	}

	public void start() throws IOException, InterruptedException {
		Map<String, String> txt = new LinkedHashMap<String, String>();
		// A real receiver gives its hardware address and its own model and version; here all three
		// are fixed or made up, the id from the name's hash: for the name "a", hash 97, it is
		// 02:00:00:00:00:61.
		txt.put("deviceid", String.format("02:00:00:00:%02X:%02X", name.hashCode() >> 8 & 0xff, name.hashCode() & 0xff));
		txt.put("model", "AppleTV3,2");
		txt.put("srcvers", "220.68");
		if (password)
			txt.put("pw", "1");
		listen(SERVICE_TYPE, txt);
	}

	/** Every request received so far, as "METHOD /path?query". */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
	}

	/** The loaded media's URL, or null. */
	public synchronized String getUrl() {
		return url;
	}

	/** The player's rate: 0 paused or halted, 1 playing. */
	public synchronized double getRate() {
		return rate;
	}

	/** The player's position in seconds. */
	public synchronized double getPosition() {
		return currentPosition();
	}

	/** The photo shown ("<width>x<height>, <bytes> bytes"), or null. */
	public synchronized String getPhoto() {
		return photo;
	}

	/** Answers the requests of one connection until it closes or turns into the event channel. */
	void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			String[] request = line.split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String header = readLine(in); header != null && header.length() > 0; header = readLine(in)) {
				int colon = header.indexOf(':');
				if (colon > 0)
					headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
			}
			String length = headers.get("content-length");
			byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
			in.readFully(body);
			if (request[0].equals("POST") && request[1].equals("/reverse") && !password) {
				record(line);
				out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: PTTH/1.0\r\nConnection: Upgrade\r\n\r\n".getBytes("US-ASCII"));
				out.flush();
				log("event channel open (PTTH), purpose " + headers.get("x-apple-purpose") + ", session "
						+ headers.get("x-apple-session-id"));
				while (in.read() != -1) {
				}
				log("event channel closed");
				return;
			}
			String[] answer = answer(line, request[0], request[1], headers, body);
			byte[] content = answer[2].getBytes("UTF-8");
			out.write(("HTTP/1.1 " + answer[0] + "\r\nContent-Type: " + answer[1] + "\r\nContent-Length: " + content.length
					+ "\r\n\r\n").getBytes("US-ASCII"));
			out.write(content);
			out.flush();
		}
	}

	private synchronized void record(String line) {
		received.add(line.substring(0, line.lastIndexOf(' ')));
		log(line);
	}

	/** Carries out one request, one at a time; returns the status, content type and body of the answer. */
	private synchronized String[] answer(String line, String method, String path, Map<String, String> headers, byte[] body)
			throws IOException {
		record(line);
		// The 401 carries no WWW-Authenticate challenge, so no password can get through, unlike a
		// real receiver, which asks for HTTP digest credentials and then serves the request.
		if (password)
			return new String[] { "401 Unauthorized", "text/plain", "" };
		String query = path.indexOf('?') < 0 ? "" : path.substring(path.indexOf('?') + 1);
		path = path.replaceFirst("\\?.*", "");
		if (method.equals("POST") && path.equals("/play")) {
			Map<String, String> params = new HashMap<String, String>();
			for (String param : new String(body, "UTF-8").split("\n"))
				if (param.indexOf(':') > 0)
					params.put(param.substring(0, param.indexOf(':')).trim(), param.substring(param.indexOf(':') + 1).trim());
			url = params.get("Content-Location");
			photo = null;
			log("loading " + url + " from " + params.get("Start-Position"));
			long ms = -1;
			try {
				ms = CastDeviceStandIn.probeDuration(url);
			} catch (IOException | RuntimeException ex) {
				log("cannot read " + url + ": " + ex);
			}
			duration = ms > 0 ? ms / 1000.0 : 0;
			String start = params.get("Start-Position");
			change(start == null ? 0 : Double.parseDouble(start) * duration, 1);
		} else if (method.equals("PUT") && path.equals("/photo")) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(body));
			url = null;
			photo = (image == null ? "not an image" : image.getWidth() + "x" + image.getHeight()) + ", " + body.length + " bytes";
			change(0, 0);
			log("showing photo " + photo + ", transition " + headers.get("x-apple-transition"));
		} else if (method.equals("POST") && path.equals("/rate") && query.startsWith("value=")) {
			if (url != null)
				change(currentPosition(), Double.parseDouble(query.substring(6)));
		} else if (method.equals("POST") && path.equals("/scrub") && query.startsWith("position=")) {
			double to = Math.max(0, Double.parseDouble(query.substring(9)));
			if (url != null)
				change(duration > 0 ? Math.min(to, duration) : to, rate);
		} else if (method.equals("POST") && path.equals("/stop")) {
			url = null;
			photo = null;
			change(0, 0);
		} else if (method.equals("GET") && path.equals("/playback-info")) {
			return new String[] { "200 OK", "text/x-apple-plist+xml", playbackInfo() };
		} else {
			// Requests that a real receiver also answers, such as GET /server-info and GET /scrub,
			// end here with 404.
			return new String[] { "404 Not Found", "text/plain", "" };
		}
		return new String[] { "200 OK", "text/plain", "" };
	}

	/** The player's state as a property list. */
	private String playbackInfo() {
		// Only four keys are given; a real receiver's answer also lists loaded and seekable time
		// ranges and buffer state.
		StringBuilder dict = new StringBuilder();
		if (url != null) {
			double at = currentPosition();
			dict.append("<key>duration</key><real>").append(duration).append("</real>")
					.append("<key>position</key><real>").append(at).append("</real>")
					.append("<key>rate</key><real>").append(rate).append("</real>")
					.append("<key>readyToPlay</key><true/>");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>" + dict + "</dict></plist>\n";
	}

	/** Where the player is now; at the end of media of known duration it halts there. */
	private double currentPosition() {
		double at = position + rate * (System.nanoTime() - since) / 1e9;
		if (duration > 0 && at >= duration && rate != 0) {
			change(duration, 0);
			log("reached the end");
			return duration;
		}
		return at;
	}

	private void change(double newPosition, double newRate) {
		position = newPosition;
		rate = newRate;
		since = System.nanoTime();
		if (url != null)
			log("player " + (rate == 0 ? "paused" : "playing") + " " + url + " at " + position + " s of "
					+ (duration > 0 ? duration + " s" : "an unknown duration"));
		else if (photo == null)
			log("player stopped");
	}

	/** One line of the request's head, without its CR LF; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				line.append((char) c);
		return c == -1 && line.length() == 0 ? null : line.toString();
	}

	void log(String text) {
		System.out.println("[AirPlay stand-in \"" + name + "\"] " + text);
	}
}
