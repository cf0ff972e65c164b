// Stand-in for a DIAL receiver (a Fire TV stick) with the app's player app, as the app's DIAL support reaches it
// (DialDeviceFinder, DialRenderer, AppStatusTask, ChannelCheckTask). SSDP finds it (SsdpDeviceStandIn) as a device of
// type dial made by someone other than Google, whose descriptor (/dd.xml) is answered with the Application-URL
// header (/apps/). Under that URL the application PlayTo:
//   GET apps/PlayTo        its DIAL status (running or stopped);
//   POST apps/PlayTo/run   url=&streamType=&streamFormat=&title=[&artist=&thumb=&durationLimit=]: the app plays
//                          (or shows) that media: PLAYING;
//   POST apps/PlayTo       action=Play|Pause|Stop: PLAYING, PAUSED, STOPPED.
// Started without the app, every request under /apps/ is answered 404, as for an app that is not installed. The
// player's state (media, title, type, PLAYING/PAUSED/STOPPED) follows the commands, and is printed with each
// change. The media is not fetched.
//
// Start: java standin.DialReceiverStandIn [name] [port (8008)] [--without-app], or
// new DialReceiverStandIn(name, 0, true).start().
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DialReceiverStandIn extends SsdpDeviceStandIn {
	static final String APP = "/apps/PlayTo";

	final boolean installed;
	private String state = "STOPPED", media, title, type;

	public DialReceiverStandIn(String name, int port, boolean installed) {
		super(name, port, "urn:dial-multiscreen-org:device:dial:1", "DIAL Receiver Stand-In", "/dd.xml");
		this.installed = installed;
	}

	public static void main(String[] args) throws Exception {
		List<String> rest = positional(args, "--without-app");
		run(new DialReceiverStandIn(rest.size() > 0 ? rest.get(0) : "DIAL Receiver Stand-In",
				rest.size() > 1 ? Integer.parseInt(rest.get(1)) : 8008, rest.size() == args.length));
	}

	/** PLAYING, PAUSED or STOPPED. */
	public synchronized String getState() {
		return state;
	}

	synchronized void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws IOException {
		boolean post = exchange.getRequestMethod().equals("POST");
		if (!post && path.equals(descriptorPath)) {
			exchange.getResponseHeaders().set("Application-URL", "http://127.0.0.1:" + getPort() + "/apps/");
			reply(exchange, 200, descriptor());
		} else if (installed && !post && path.equals(APP)) {
			reply(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<service xmlns=\"urn:dial-multiscreen-org:schemas:dial\"><name>PlayTo</name><options allowStop=\"true\"/>"
					+ "<state>" + (state.equals("STOPPED") ? "stopped" : "running") + "</state></service>\n");
		} else if (installed && post && path.equals(APP + "/run")) {
			Map<String, String> fields = form(body);
			media = fields.get("url");
			title = fields.get("title");
			type = fields.get("streamType") + "/" + fields.get("streamFormat");
			state = null;
			player("PLAYING");
			reply(exchange, 200, "");
		} else if (installed && post && path.equals(APP)) {
			String action = form(body).get("action");
			if ("Play".equals(action) && media != null)
				player("PLAYING");
			else if ("Pause".equals(action) && state.equals("PLAYING"))
				player("PAUSED");
			else if ("Stop".equals(action))
				player("STOPPED");
			reply(exchange, 200, "");
		} else {
			reply(exchange, 404, "");
		}
	}

	void player(String next) {
		if (!next.equals(state))
			log("player " + next + ": " + type + " " + media + " \"" + title + "\"");
		state = next;
	}
}
