// Base of the stand-ins for devices that mDNS finds (a Cast device, a Google TV, an AirPlay receiver): a server
// socket on 127.0.0.1 whose connections are each served on a thread of their own, advertised by JmDNS on 127.0.0.1
// as a service of the device's type and name with its text record. start returns once the advertisement has been
// announced, as for a device that has been on the network a while (a finder that starts during the announcement
// is told of the service before its text record); stop withdraws it and closes the server and every connection.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.ServiceInfoImpl;

abstract class MdnsDeviceStandIn {
	final String name;
	private final int requestedPort;
	private ServerSocket server;
	private JmDNS jmdns;
	private final List<Socket> connections = new ArrayList<Socket>();

	MdnsDeviceStandIn(String name, int port) {
		this.name = name;
		this.requestedPort = port;
	}

	/** Answers one connection; it is closed after. */
	abstract void serve(Socket socket) throws IOException;

	abstract void log(String text);

	/** Opens the server and advertises the device (listen). */
	public abstract void start() throws IOException, InterruptedException;

	/** Starts the device, stops it on exit and waits. */
	static void run(final MdnsDeviceStandIn device) throws Exception {
		device.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				device.stop();
			}
		});
		Thread.currentThread().join();
	}

	/** Opens the server and advertises the device as a service of the type, with the text record. */
	void listen(String type, Map<String, String> txt) throws IOException, InterruptedException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		final ServerSocket listening = new ServerSocket(requestedPort, 10, loopback);
		synchronized (this) {
			server = listening;
		}
		Thread acceptor = new Thread(getClass().getSimpleName() + "-accept") {
			public void run() {
				accept(listening);
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		JmDNS advertiser = JmDNS.create(loopback, getClass().getSimpleName().toLowerCase() + "-" + getPort());
		synchronized (this) {
			jmdns = advertiser;
		}
		ServiceInfo service = ServiceInfo.create(type, name, getPort(), 0, 0, txt);
		advertiser.registerService(service);
		while (!((ServiceInfoImpl) service).isAnnounced())
			Thread.sleep(50);
		log("listening on 127.0.0.1:" + getPort() + ", advertised as " + type + " " + txt);
	}

	/** Withdraws the advertisement and closes the server and every connection. */
	public void stop() {
		JmDNS jm;
		synchronized (this) {
			jm = jmdns;
			jmdns = null;
			try {
				if (server != null)
					server.close();
				for (Socket s : connections)
					s.close();
			} catch (IOException ex) {
			}
			connections.clear();
		}
		if (jm != null) {
			jm.unregisterAllServices();
			try {
				jm.close();
			} catch (IOException ex) {
			}
		}
		log("stopped");
	}

	public synchronized int getPort() {
		return server.getLocalPort();
	}

	private void accept(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				synchronized (this) {
					connections.add(socket);
				}
				Thread th = new Thread(getClass().getSimpleName() + "-connection") {
					public void run() {
						try {
							serve(socket);
						} catch (IOException ex) {
						} finally {
							try {
								socket.close();
							} catch (IOException ex) {
							}
							synchronized (MdnsDeviceStandIn.this) {
								connections.remove(socket);
							}
						}
					}
				};
				th.setDaemon(true);
				th.start();
			} catch (IOException ex) {
				return;
			}
		}
	}
}
