// Stand-in for a Google TV. A small server on 127.0.0.1 that advertises itself by mDNS (_anymote._tcp) and
// speaks the line protocol of the Google TV remote library's stand-in (com.a.a.a.a.*): a client says
// "HELLO client=<id>" and gets "WELCOME name=<tv name>"; then each "KEY code=<key code>" and
// "INTENT uri=<intent URI>" is recorded and printed, and answered with "STATE state=... uri=...": the TV's
// player after that input (a VIEW intent plays its data; PLAY plays, PLAY_PAUSE toggles, STOP stops).
//
// Start: java standin.GoogleTvStandIn [name] [port], or new GoogleTvStandIn(name).start().
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleTvStandIn extends MdnsDeviceStandIn {
	public static final String SERVICE_TYPE = "_anymote._tcp.local.";

	private final List<String> received = new ArrayList<String>();
	private String state = "STOPPED", uri;

	public GoogleTvStandIn(String name) {
		this(name, 0);
	}

	public GoogleTvStandIn(String name, int port) {
		super(name, port);
	}

	public static void main(String[] args) throws Exception {
		run(new GoogleTvStandIn(args.length > 0 ? args[0] : "Google TV Stand-In",
				args.length > 1 ? Integer.parseInt(args[1]) : 9551));
	}

	public void start() throws IOException, InterruptedException {
		listen(SERVICE_TYPE, new HashMap<String, String>());
	}

	/** Every key and intent received so far, as "KEY <code>" and "INTENT <uri>". */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
	}

	/** The player's state: STOPPED, PLAYING or PAUSED. */
	public synchronized String getState() {
		return state;
	}

	/** What the TV shows: the data of the last VIEW intent, or null. */
	public synchronized String getUri() {
		return uri;
	}

	void serve(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
		String line = in.readLine();
		// Any client with a non-empty id is welcomed here; a real Google TV takes Anymote clients
		// only over a TLS connection paired with it, with no such text greeting.
		if (line == null || !line.startsWith("HELLO client=") || line.length() == "HELLO client=".length()) {
			out.println("REFUSED");
			return;
		}
		log("client " + decode(line.substring("HELLO client=".length())) + " connected from "
				+ socket.getRemoteSocketAddress());
		out.println("WELCOME name=" + URLEncoder.encode(name, "UTF-8"));
		while ((line = in.readLine()) != null) {
			String answer = input(line);
			out.println(answer);
		}
		log("client disconnected");
	}

	/** Records one key or intent, updates the player, and returns the answer. */
	private synchronized String input(String line) throws UnsupportedEncodingException {
		if (line.startsWith("KEY code=")) {
			String code = decode(line.substring("KEY code=".length()));
			received.add("KEY " + code);
			log("key " + code);
			if (code.equals("KEYCODE_MEDIA_PLAY") && uri != null)
				state = "PLAYING";
			else if (code.equals("KEYCODE_MEDIA_PLAY_PAUSE") && uri != null)
				state = state.equals("PLAYING") ? "PAUSED" : "PLAYING";
			else if (code.equals("KEYCODE_MEDIA_STOP"))
				state = "STOPPED";
		} else if (line.startsWith("INTENT uri=")) {
			String intent = decode(line.substring("INTENT uri=".length()));
			received.add("INTENT " + intent);
			log("intent " + intent);
			// An intent URI is "intent:" and the data without its scheme, then "#Intent;scheme=...;action=...;end";
			// without an action it is a VIEW.
			int hash = intent.indexOf("#Intent;");
			String action = "android.intent.action.VIEW", scheme = null;
			for (String part : (hash < 0 ? "" : intent.substring(hash + 8)).split(";"))
				if (part.startsWith("action="))
					action = part.substring(7);
				else if (part.startsWith("scheme="))
					scheme = part.substring(7);
			String data = hash < 0 ? intent : intent.substring(0, hash);
			if (data.startsWith("intent:"))
				data = data.substring(7);
			if (scheme != null)
				data = scheme + ":" + data;
			if ("android.intent.action.VIEW".equals(action) && data.length() > 0) {
				uri = data;
				state = "PLAYING";
			}
		} else {
			log("unknown input " + line);
			return "ERROR unknown=" + URLEncoder.encode(line, "UTF-8");
		}
		log("player " + state + (uri != null ? " " + uri : ""));
		return "STATE state=" + state + (uri != null ? " uri=" + URLEncoder.encode(uri, "UTF-8") : "");
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, "UTF-8");
	}

	void log(String text) {
		System.out.println("[Google TV stand-in \"" + name + "\"] " + text);
	}
}
