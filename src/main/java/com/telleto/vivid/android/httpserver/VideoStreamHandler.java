/*
 * Bridges a loopback socket to an HTTP response. The port comes from the path, a new socket to the
 * loopback address on that port is opened for each request, and its input becomes the response
 * body.
 */
package com.telleto.vivid.android.httpserver;

import android.net.Uri;

import com.telleto.vivid.MediaUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Serves /socket/<port>: the video that a program on this phone writes to a local socket on that
 * port, passed on to the renderer as it arrives, until the socket closes. The server's own port is
 * refused, since the server would wait on itself.
 */
public class VideoStreamHandler implements HttpRequestHandler {

	final ServerControl server;

	public VideoStreamHandler(ServerControl server) {
		this.server = server;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext)
			throws HttpException, IOException {

		String path = Uri.parse(request.getRequestLine().getUri()).getPath();
		int port = MediaUtils.parseLeadingInt(path.substring("/socket/".length()));
		// A port of zero or less, or the server's own port, gets a 404.
		if (port <= 0 || port == server.getBoundPort()) {
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			return;
		}
		Socket socket;
		try {
			socket = new Socket(InetAddress.getLoopbackAddress(), port);
		} catch (IOException ex) {
			// Nothing listens on that port.
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			return;
		}
		// With length -1 the body has no declared size and runs until the writing program closes
		// its end. The type is always video/mp4, whatever is written.
		InputStreamEntity entity = new InputStreamEntity(socket.getInputStream(), -1);
		entity.setContentType("video/mp4");
		response.setEntity(entity);
	}
}
