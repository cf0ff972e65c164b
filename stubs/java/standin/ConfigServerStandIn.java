// Stand-in for the app's configuration server (www.mediahost.example) and the media sites it lists. A small
// web server on 127.0.0.1 that serves the files of a folder (stubs/www): /static/mediasites.xml is the
// configuration (www/mediasites.xml), the sites' pages, logos and media are the other files. A leading
// "/static" of the path is dropped, a folder gives its index.html. Every host name is served from the same
// folder, so the hosts in the configuration only need to map to 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts).
//
// What it answers is computed from the request: in XML and HTML files "{port}" becomes the port the request
// was sent to (":8123" from "Host: host:8123", nothing for port 80), so the same files serve on any port;
// the body is gzip-encoded when the request accepts gzip (as ConfigLoadTask asks).
//
// Start: java standin.ConfigServerStandIn [port (80)] [folder (stubs/www)], or
// new ConfigServerStandIn(new File("stubs/www"), 0).start() and getConfigUrl().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

public class ConfigServerStandIn {
	final File root;
	private final int requestedPort;
	private HttpServer server;

	public ConfigServerStandIn(File root, int port) {
		this.root = root;
		this.requestedPort = port;
	}

	public static void main(String[] args) throws Exception {
		final ConfigServerStandIn server = new ConfigServerStandIn(new File(args.length > 1 ? args[1] : "stubs/www"),
				args.length > 0 ? Integer.parseInt(args[0]) : 80);
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.stop();
			}
		});
		Thread.currentThread().join();
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 10);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		log("listening on 127.0.0.1:" + getPort() + ", serving " + root);
	}

	public synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The configuration's URL on this server, for VividApp.loadSites. */
	public String getConfigUrl() {
		return "http://127.0.0.1:" + getPort() + "/static/mediasites.xml";
	}

	void answer(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		log(method + " " + exchange.getRequestURI() + " (Host: " + exchange.getRequestHeaders().getFirst("Host") + ")");
		if (!method.equals("GET") && !method.equals("HEAD")) {
			exchange.sendResponseHeaders(405, -1);
			return;
		}
		if (path.startsWith("/static/"))
			path = path.substring("/static".length());
		File file = new File(root, path);
		if (file.isDirectory())
			file = new File(file, "index.html");
		if (path.contains("..") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}

		String type = contentType(file.getName());
		byte[] body = Files.readAllBytes(file.toPath());
		if (type.startsWith("text/")) {
			String host = exchange.getRequestHeaders().getFirst("Host");
			String port = host != null && host.lastIndexOf(':') > host.lastIndexOf(']') ? host.substring(host.lastIndexOf(':')) : "";
			body = new String(body, StandardCharsets.UTF_8).replace("{port}", port).getBytes(StandardCharsets.UTF_8);
		}
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(packed);
			gzip.write(body);
			gzip.close();
			body = packed.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		if (method.equals("HEAD")) {
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String contentType(String name) {
		if (name.endsWith(".xml"))
			return "text/xml; charset=utf-8";
		if (name.endsWith(".html"))
			return "text/html; charset=utf-8";
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".wav"))
			return "audio/wav";
		return "application/octet-stream";
	}

	static void log(String message) {
		System.err.println("ConfigServerStandIn: " + message);
	}
}
