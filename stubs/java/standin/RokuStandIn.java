// Stand-in for a Roku player on the network, as the app's Roku support reaches it (RokuDeviceFinder, RokuTransport,
// RokuChannelCheckTask, RokuLaunchTask). SSDP finds it (SsdpDeviceStandIn) with a descriptor at "/" whose model
// name holds "Roku" and that has no AVTransport; its commands (ECP) share that base URL:
//   GET query/apps          the installed channels: a movie channel and, unless started without it, the player
//                           channel: id 12345 (the RokuChannelId of stubs/www/mediasites.xml), its name holding
//                           "PlayTo" (which the app looks for when it has no channel id);
//   POST launch/<id>?url=&streamFormat=&title=[&artist=&thumb=&durationLimit=]   an installed channel starts
//                           playing (or showing) that media: PLAYING;
//   POST launch/11?contentId=<id>   the channel store opens on that channel's page: the player channel is added
//                           (as the user would add it there);
//   POST input?url=&...     the running channel gets new media: PLAYING;
//   POST keypress/Play      play/pause in the running channel; keypress/Home: the home screen, STOPPED.
// Launching a channel that is not installed, and anything else, is answered 404. The player's state (channel, media,
// title, format, PLAYING/PAUSED/STOPPED) follows the commands, and is printed with each change. The media is not
// fetched.
//
// Start: java standin.RokuStandIn [name] [port (8060)] [--without-channel], or new RokuStandIn(name, 0, true).start().
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RokuStandIn extends SsdpDeviceStandIn {
	public static final String CHANNEL_ID = "12345";
	static final String CHANNEL_NAME = "PlayTo", STORE_ID = "11";

	private final Map<String, String> channels = new LinkedHashMap<String, String>();
	private String running, state = "STOPPED", media, title, format;

	public RokuStandIn(String name, int port, boolean withChannel) {
		super(name, port, "urn:roku-com:device:player:1-0", "Roku Stand-In", "/");
		channels.put("2", "Stand-In Movies");
		if (withChannel)
			channels.put(CHANNEL_ID, CHANNEL_NAME);
	}

	public static void main(String[] args) throws Exception {
		List<String> rest = positional(args, "--without-channel");
		run(new RokuStandIn(rest.size() > 0 ? rest.get(0) : "Roku Stand-In",
				rest.size() > 1 ? Integer.parseInt(rest.get(1)) : 8060, rest.size() == args.length));
	}

	/** PLAYING, PAUSED or STOPPED. */
	public synchronized String getState() {
		return state;
	}

	synchronized void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws IOException {
		boolean post = exchange.getRequestMethod().equals("POST");
		if (!post && path.equals(descriptorPath)) {
			reply(exchange, 200, descriptor());
		} else if (!post && path.equals("/query/apps")) {
			StringBuilder apps = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<apps>\n");
			for (Map.Entry<String, String> channel : channels.entrySet())
				apps.append("<app id=\"" + channel.getKey() + "\" version=\"1.0.0\">" + channel.getValue() + "</app>\n");
			reply(exchange, 200, apps + "</apps>\n");
		} else if (post && path.equals("/launch/" + STORE_ID)) {
			log("channel store: page of channel " + query.get("contentId"));
			// A real Roku only opens the store page for that contentId and leaves adding the
			// channel to the user; here the player channel is added at once, and any other
			// contentId is only logged.
			if (CHANNEL_ID.equals(query.get("contentId")) && channels.put(CHANNEL_ID, CHANNEL_NAME) == null)
				log("channel " + CHANNEL_ID + " added");
			reply(exchange, 200, "");
		} else if (post && path.startsWith("/launch/") && channels.containsKey(path.substring(8))) {
			running = path.substring(8);
			play(query);
			reply(exchange, 200, "");
		} else if (post && path.equals("/input") && running != null) {
			play(query);
			reply(exchange, 200, "");
		} else if (post && path.startsWith("/keypress/")) {
			if (path.equals("/keypress/Home")) {
				running = null;
				player("STOPPED");
			} else if (path.equals("/keypress/Play") && running != null && media != null) {
				player(state.equals("PLAYING") ? "PAUSED" : "PLAYING");
			}
			reply(exchange, 200, "");
		} else {
			reply(exchange, 404, "");
		}
	}

	void play(Map<String, String> query) {
		media = query.get("url");
		title = query.get("title");
		format = query.get("streamFormat");
		state = null;
		player("PLAYING");
	}

	void player(String next) {
		if (!next.equals(state))
			log("player " + next + (running == null ? " (home screen)"
					: " in channel " + running + ": " + format + " " + media + " \"" + title + "\""));
		state = next;
	}
}
