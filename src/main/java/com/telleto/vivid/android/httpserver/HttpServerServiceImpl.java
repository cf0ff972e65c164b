/*
 * An Android service that owns one HTTP server for its whole life: it is created and started in
 * onCreate and shut down in onDestroy. Clients reach it only through the ServerControl binder.
 */
package com.telleto.vivid.android.httpserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.telleto.AppLog;
import com.telleto.vivid.android.AndroidWifiAddressProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;

/**
 * The phone's HTTP server, on the Wi-Fi address and a port the system picks. Its binder is a
 * ServerControl, through which the handlers are registered.
 */
public class HttpServerServiceImpl extends Service {

	static final Logger log = Logger.getLogger(HttpServerServiceImpl.class.getName());

	final ServerControl control = new ServerControl();
	HttpServer server;

	/**
	 * Starts the server before anyone binds, so that the bound port is known when the binder is
	 * handed out. Without a Wi-Fi address nothing listens and the port stays -1.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		InetAddress address = new AndroidWifiAddressProvider((WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE)).getLocalAddress();
		if (address == null) {
			log.warning("No Wi-Fi address, HTTP server not started");
			return;
		}

		// Port 0 lets the system pick a free port. The server is given control.handlers itself, so
		// handlers registered through the binder later still take effect.
		server = ServerBootstrap.bootstrap().setLocalAddress(address).setListenerPort(0)
				.setHandlerMapper(control.handlers).create();
		try {
			server.start();
			// The port is read only after start, once the socket is bound; if start throws, the
			// port stays -1.
			control.boundPort = server.getLocalPort();
			log.fine("HTTP server on " + address + ":" + control.boundPort);
		} catch (IOException ex) {
			AppLog.logException("HttpServer", ex);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return control;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// server is null when no Wi-Fi address was found; shutdown allows up to one second for
		// open exchanges.
		if (server != null)
			server.shutdown(1, TimeUnit.SECONDS);
	}
}
