// Stands in for Cling's org.fourthline.cling.android.AndroidUpnpServiceConfiguration, which jUPnP lacks: jUPnP's
// default configuration with its Jetty stream client and servlet stream server, bound only to the network interface
// and address that the host reports as the Wi-Fi address (loopback included). The servlet container is a small one
// on Jetty 9.4, because jUPnP 2.7.1's JettyServletContainer opens no connector.
package org.fourthline.cling.android;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.ExecutorService;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.impl.ServletStreamServerConfigurationImpl;
import org.jupnp.transport.impl.ServletStreamServerImpl;
import org.jupnp.transport.impl.jetty.JettyStreamClientImpl;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.ServletContainerAdapter;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

/**
 * Only the stream client, stream server and network address factory are replaced; Cling's Android
 * configuration also stretches the registry maintenance interval to 3000 ms, while this one keeps
 * jUPnP's default.
 */
public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    /** The host's Wi-Fi IPv4 address as WifiInfo.getIpAddress() gives it; set by AndroidUpnpServiceImpl. 0: none. */
    int wifiIpAddress;

    public AndroidUpnpServiceConfiguration() {
        // Ephemeral ports; false: jUPnP's default configuration refuses to run on Android otherwise.
        super(0, 0, false);
    }

    @Override
    public StreamClient createStreamClient() {
        return new JettyStreamClientImpl(new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        return new ServletStreamServerImpl(new ServletStreamServerConfigurationImpl(
                new JettyContainer(), networkAddressFactory.getStreamListenPort()));
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        final int ip = wifiIpAddress;
        return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
            @Override
            protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                if (!iface.isUp()) return false;
                for (InetAddress address : Collections.list(iface.getInetAddresses())) {
                    if (isUsableAddress(iface, address)) return true;
                }
                return false;
            }

            @Override
            protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                // WifiInfo gives the address in little-endian order; either byte order is accepted.
                byte[] bytes = address.getAddress();
                if (ip == 0 || bytes.length != 4) return false;
                int bigEndian = ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
                return bigEndian == ip || bigEndian == Integer.reverseBytes(ip);
            }
        };
    }

    /** One Jetty server per stream server; its connector is opened at once so that the real port is known. */
    static class JettyContainer implements ServletContainerAdapter {
        final Server server = new Server();

        /**
         * The executor is ignored, so requests run on the Jetty server's own thread pool, unlike
         * Cling's container, which runs Jetty on the executor it is given.
         */
        public void setExecutorService(ExecutorService executorService) {
        }

        public int addConnector(String host, int port) throws IOException {
            ServerConnector connector = new ServerConnector(server);
            connector.setHost(host);
            connector.setPort(port);
            connector.open();
            server.addConnector(connector);
            return connector.getLocalPort();
        }

        public void registerServlet(String contextPath, Servlet servlet) {
            if (server.getHandler() != null) return;
            ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            if (contextPath != null && contextPath.length() > 0) context.setContextPath(contextPath);
            ServletHolder holder = new ServletHolder(servlet);
            holder.setAsyncSupported(true);
            context.addServlet(holder, "/*");
            server.setHandler(context);
        }

        public void startIfNotRunning() {
            try {
                if (!server.isStarted() && !server.isStarting()) server.start();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        public void stopIfRunning() {
            try {
                if (!server.isStopped() && !server.isStopping()) server.stop();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
