/*
 * Publishes local media once the HTTP server service binds: onServiceConnected starts a MediaClass
 * content provider, registers it with two further request handlers under five path prefixes, and
 * then binds a UpnpDeviceRegistrar to the UPnP device service. The MediaUrlResolver made in the
 * constructor reads this object's prefixes and builds absolute URLs through createAbsoluteUrl,
 * which needs httpServer to be set. release tears the setup down: it unregisters the UPnP device
 * and unbinds, stops the content provider, and removes the handlers.
 */
package com.telleto.vivid.mediaserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.telleto.AppLog;
import com.telleto.vivid.android.AddressProvider;
import com.telleto.vivid.android.httpserver.DlnaRequestHandler;
import com.telleto.vivid.android.httpserver.ServerControl;
import com.telleto.vivid.android.httpserver.VideoStreamHandler;
import com.telleto.vivid.devices.upnp.UpnpDeviceService;
import com.telleto.vivid.media.MediaClass;
import com.telleto.vivid.media.ProxyHost;

import java.net.URI;

import org.apache.http.protocol.HttpRequestHandler;

/**
 * Sets up the media server once the HTTP server service is bound
 * 
 *
 */
class MediaServerConnection implements ServiceConnection {

	final String contentPath;
	final String thumbnailPath ;
	final String assetPath;
	final String socketPath;
	final String proxyPath;
	
	Context context;
	final MediaServerServiceImpl service;
	ProxyHost urlMapper;
	protected final AddressProvider addressProvider;
	protected UpnpDeviceRegistrar upnpConnection;
	protected HttpRequestHandler socketHandler;
	protected HttpRequestHandler proxyHandler;
	protected ServerControl httpServer;
	protected MediaClass contentProvider;

	MediaServerConnection(MediaServerServiceImpl service, Context context,
			AddressProvider addressProvider) {
		this.service = service;
		contentPath = "/content/";
		thumbnailPath = "/thumbnail/";
		assetPath = "/asset/";
		socketPath = "/socket/";
		proxyPath = "/proxy/";

		MediaServerServiceImpl.log.fine("Creating MediaStore content");
		this.addressProvider = addressProvider;
		this.context = context;
		// The resolver reads the path fields through this reference, so they are assigned before
		// it is built.
		urlMapper = new MediaUrlResolver(this, service);
	}


	public MediaClass getContentProvider() {
		return contentProvider;
	}

	/**
	 * Builds an absolute URL from the local address, the bound HTTP port and path + id. A null
	 * or empty id is only logged, not rejected. httpServer must already be set, so call this only
	 * after onServiceConnected.
	 */
	public String createAbsoluteUrl(String path, String id) {

		if (id == null || id.length() == 0) {
			MediaServerServiceImpl.log.severe("Invalid id for createAbsoluteURL");
		}

		// Example: path "/thumbnail/" and id "7" give "/thumbnail/7", resolved against the local
		// address and the server's bound port.
		return org.jupnp.util.URIUtil.createAbsoluteURL(addressProvider.getLocalAddress(), getHttpServer().getBoundPort(), URI
				.create(path + id)).toString();
	}

	public ServerControl getHttpServer() {
		return httpServer;
	}

	public void release() {

		if (upnpConnection != null) {
			MediaServerServiceImpl.log.fine("Unbinding from UPnP service");
			upnpConnection.unregisterDevice();
			service.getApplicationContext().unbindService(upnpConnection);
		}

		// The content provider stops even after the HTTP server service has disconnected.
		if (contentProvider != null)
			contentProvider.stop();

		// Both must exist, because handlers are only registered after the content provider is
		// created.
		if (httpServer != null && contentProvider != null) {

			httpServer.unregisterHandler(socketPath + "*");
			httpServer.unregisterHandler(contentPath + "*");
			httpServer.unregisterHandler(thumbnailPath + "*");
			httpServer.unregisterHandler(assetPath + "*");
			httpServer.unregisterHandler(proxyPath + "*");
		}
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {

		try {
			httpServer = (ServerControl) binder;

			// A port of -1 ends setup with a toast, leaving contentProvider and upnpConnection
			// null so release skips them.
			if (httpServer.getBoundPort() == -1) {
				Toast.makeText(context, "No Wifi connection found",
						Toast.LENGTH_SHORT).show();
				return;
			}

			contentProvider = new MediaClass(context, urlMapper);
			contentProvider.start();

			socketHandler = new VideoStreamHandler(httpServer);
			proxyHandler = new DlnaRequestHandler(context, urlMapper);

			upnpConnection = new UpnpDeviceRegistrar(
					service, this, new MediaServerDevice(context,
							contentProvider));

			// Register the content handlers with the HttpServer, then bind to
			// the UPnP service which registers the media server device.

			httpServer.registerHandler(socketPath + "*", socketHandler);
			// One content provider serves the content, thumbnail and asset prefixes.
			httpServer.registerHandler(contentPath + "*", contentProvider);
			httpServer.registerHandler(thumbnailPath + "*", contentProvider);
			httpServer.registerHandler(assetPath + "*", contentProvider);
			httpServer.registerHandler(proxyPath + "*", proxyHandler);
			MediaServerServiceImpl.log.fine("Binding to UPnP service");
			// Binding comes last because the registrar's connect callback reads the started
			// content provider for the device icon.
			service.getApplicationContext().bindService(
					new Intent(service, UpnpDeviceService.class),
					upnpConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception ex) {
			// Failures are logged and swallowed; whatever was set up before the exception stays in
			// place.
			MediaServerServiceImpl.log.severe(ex.getMessage());
			AppLog.logException("MediaServer", ex);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Only the server reference is dropped; release then still stops the content provider but
		// skips removing handlers.
		httpServer = null;
	}
}
