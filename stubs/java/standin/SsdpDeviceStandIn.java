// Base of the stand-ins for devices that SSDP finds but that are no UPnP renderers (a Roku, a DIAL receiver): a
// root device of the given type on 127.0.0.1 with no services. It answers M-SEARCH (ssdp:all, upnp:rootdevice or
// its own type) with a unicast response whose LOCATION is its descriptor on its own small web server, and announces
// itself with NOTIFY ssdp:alive on start and ssdp:byebye on stop. The device answers the server's requests: its
// descriptor (friendly name, manufacturer, model name and number, UDN, as made here) and its own commands. Every
// request is printed and recorded.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class SsdpDeviceStandIn {
	static final InetSocketAddress SSDP = new InetSocketAddress("239.255.255.250", 1900);

	final String name, deviceType, modelName, descriptorPath, udn;
	private final int requestedPort;
	private final List<String> received = new ArrayList<String>();
	private HttpServer server;
	private MulticastSocket ssdp;

	SsdpDeviceStandIn(String name, int port, String deviceType, String modelName, String descriptorPath) {
		this.name = name;
		this.requestedPort = port;
		this.deviceType = deviceType;
		this.modelName = modelName;
		this.descriptorPath = descriptorPath;
		this.udn = "uuid:" + UUID.nameUUIDFromBytes((modelName + " " + name).getBytes(StandardCharsets.UTF_8));
	}

	/** Answers a request: the descriptor (descriptorPath) or the device's own. */
	abstract void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws IOException;

	/** Starts the device, stops it on exit and waits. */
	static void run(final SsdpDeviceStandIn device) throws Exception {
		device.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				device.stop();
			}
		});
		Thread.currentThread().join();
	}

	/** Args without the flag: [name] [port]. */
	static List<String> positional(String[] args, String flag) {
		List<String> rest = new ArrayList<String>(Arrays.asList(args));
		rest.remove(flag);
		return rest;
	}

	public synchronized void start() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		server = HttpServer.create(new InetSocketAddress(loopback, requestedPort), 10);
		server.createContext("/", exchange -> {
			try {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				note(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
				answer(exchange, exchange.getRequestURI().getPath(), form(exchange.getRequestURI().getRawQuery()), body);
			} finally {
				exchange.close();
			}
		});
		server.start();
		ssdp = new MulticastSocket(SSDP.getPort());
		ssdp.setNetworkInterface(NetworkInterface.getByInetAddress(loopback));
		ssdp.joinGroup(SSDP, NetworkInterface.getByInetAddress(loopback));
		Thread listener = new Thread(getClass().getSimpleName() + "-ssdp") {
			public void run() {
				listen(ssdp);
			}
		};
		listener.setDaemon(true);
		listener.start();
		announce("ssdp:alive");
		log("listening on 127.0.0.1:" + getPort() + ", found by SSDP as " + deviceType);
	}

	public synchronized void stop() {
		if (ssdp != null) {
			announce("ssdp:byebye");
			ssdp.close();
			server.stop(0);
		}
		ssdp = null;
		log("stopped");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Every request so far: "METHOD /path?query" and, after a space, its body when there is one. */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
	}

	synchronized void note(String request) {
		received.add(request);
		log(request);
	}

	void log(String message) {
		System.err.println(getClass().getSimpleName() + " \"" + name + "\": " + message);
	}

	String location() {
		return "http://127.0.0.1:" + getPort() + descriptorPath;
	}

	String descriptor() {
		return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
				+ "<deviceType>" + deviceType + "</deviceType><friendlyName>" + name + "</friendlyName>"
				+ "<manufacturer>Stand-In Devices</manufacturer><modelName>" + modelName + "</modelName>"
				+ "<modelNumber>1</modelNumber><UDN>" + udn + "</UDN></device></root>\n";
	}

	static void reply(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		if (body.length > 0)
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The fields of a query or a form body, decoded. */
	static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty())
			for (String field : encoded.split("&")) {
				int eq = field.indexOf('=');
				fields.put(URLDecoder.decode(eq < 0 ? field : field.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
			}
		return fields;
	}

	void listen(MulticastSocket socket) {
		byte[] buffer = new byte[4096];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
				String st = header(message, "ST");
				if (message.startsWith("M-SEARCH") && st != null
						&& (st.equals("ssdp:all") || st.equals("upnp:rootdevice") || st.equals(deviceType))) {
					// A search for ssdp:all gets one response, with ST upnp:rootdevice, and a
					// search for the device's uuid gets none. A UPnP device answers ssdp:all with
					// a response for each of its root device, uuid and device type, and it also
					// answers a search for its uuid.
					String type = st.equals(deviceType) ? deviceType : "upnp:rootdevice";
					// The response goes out at once, whereas a UPnP device waits a random delay of
					// up to the search's MX seconds.
					send("HTTP/1.1 200 OK", "ST: " + type, "USN: " + udn + "::" + type, "EXT:", packet.getSocketAddress());
					log("answered M-SEARCH " + st + " from " + packet.getSocketAddress());
				}
			} catch (IOException closed) {
			}
		}
	}

	/**
	 * Only an upnp:rootdevice notification is sent, once on start or stop. A UPnP device sends one
	 * each for its root device, uuid and device type, and repeats the alive ones before max-age
	 * runs out.
	 */
	synchronized void announce(String nts) {
		send("NOTIFY * HTTP/1.1", "NT: upnp:rootdevice\r\nNTS: " + nts, "USN: " + udn + "::upnp:rootdevice",
				"HOST: 239.255.255.250:1900", SSDP);
	}

	void send(String first, String type, String usn, String extra, SocketAddress to) {
		String message = first + "\r\n" + extra + "\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: " + location()
				+ "\r\nSERVER: Linux UPnP/1.0 " + getClass().getSimpleName() + "/1.0\r\n" + type + "\r\n" + usn + "\r\n\r\n";
		byte[] data = message.getBytes(StandardCharsets.ISO_8859_1);
		MulticastSocket socket = ssdp;
		try {
			if (socket != null)
				socket.send(new DatagramPacket(data, data.length, to));
		} catch (IOException ex) {
			log("SSDP: " + ex);
		}
	}

	static String header(String message, String name) {
		for (String line : message.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name))
				return line.substring(colon + 1).trim();
		}
		return null;
	}
}
