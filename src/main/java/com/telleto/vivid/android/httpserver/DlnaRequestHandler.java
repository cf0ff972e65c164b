/*
 * Answers a proxy request in one of two ways, chosen by the path. A registered resolver streams a
 * shared item through sendStream, which works out ranges here. Otherwise the path is turned into a
 * web URL and the request is repeated against it, and the status, range headers, type and body are
 * passed back. sendStream is public and static, so other handlers can reuse its range logic.
 */
package com.telleto.vivid.android.httpserver;

import android.content.Context;
import android.net.Uri;

import com.telleto.vivid.FullSkipInputStream;
import com.telleto.vivid.media.ProxyHost;
import com.telleto.vivid.media.QueuedContainer;
import com.telleto.vivid.media.StreamResolver;
import com.telleto.vivid.media.StreamResult;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Serves /proxy/ URLs: the stream registered with the ProxyHost for the path (a shared file, through
 * its StreamResolver), or else the web URL that QueuedContainer's proxy list holds for the number in
 * the path, fetched by the phone. Renderers get the length and range headers they seek by.
 */
public class DlnaRequestHandler implements HttpRequestHandler {

	static final Logger log = Logger.getLogger(DlnaRequestHandler.class.getName());

	final Context context;
	final ProxyHost proxy;

	public DlnaRequestHandler(Context context, ProxyHost proxy) {
		this.context = context;
		this.proxy = proxy;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext)
			throws HttpException, IOException {

		String path = Uri.parse(request.getRequestLine().getUri()).getPath();
		StreamResolver resolver = proxy.getResolver(path);
		if (resolver != null) {
			StreamResult result = resolver.resolve(path);
			// A registered path whose item the resolver cannot find gets a 404 with no body.
			if (result == null) {
				response.setStatusCode(HttpStatus.SC_NOT_FOUND);
				return;
			}
			InputStream in = result.getStream();
			// ContentResolver streams are file streams, whose size is known.
			long length = in instanceof FileInputStream ? ((FileInputStream) in).getChannel().size() : -1;
			sendStream(request, response, in, length,
					result.getItem().getFirstResource().getProtocolInfo().getContentFormat());
			return;
		}

		// The user agent names the renderer in the "playFrom" event.
		Header agent = request.getFirstHeader("User-Agent");
		String url = QueuedContainer.getInstance().resolveUrl(path, agent == null ? null : agent.getValue());
		// resolveUrl hands the path back unchanged when it knows no URL for it, and this
		// comparison relies on that.
		if (url.equals(path)) {
			log.fine("No proxied URL for " + path);
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			return;
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// The method is passed through, so a HEAD from the renderer is a HEAD upstream. A Range
		// header is sent along, so the origin server does the seeking.
		connection.setRequestMethod(request.getRequestLine().getMethod());
		Header range = request.getFirstHeader("Range");
		if (range != null)
			connection.setRequestProperty("Range", range.getValue());
		int status = connection.getResponseCode();
		response.setStatusCode(status);
		// From 400 up only the status goes back; the origin's error body is not passed on.
		if (status >= 400)
			return;
		// Only the two range headers are copied. Length comes from the entity and type from
		// setContentType below.
		for (String name : new String[] { "Accept-Ranges", "Content-Range" }) {
			if (connection.getHeaderField(name) != null)
				response.setHeader(name, connection.getHeaderField(name));
		}
		InputStreamEntity entity = new InputStreamEntity(connection.getInputStream(), connection.getContentLengthLong());
		entity.setContentType(connection.getContentType());
		response.setEntity(entity);
	}

	/**
	 * Sends a stream of the given length (-1: unknown, sent to its end). A known length is offered for
	 * seeking (Accept-Ranges), and a "Range: bytes=a-b", "bytes=a-" or "bytes=-n" request gets 206 with
	 * Content-Range and only those bytes.
	 */
	public static void sendStream(HttpRequest request, HttpResponse response, InputStream in, long length,
			String mimeType) throws IOException {

		// With length 1000: bytes=0-499 gives 0-499, bytes=500- gives 500-999, bytes=-100 gives
		// 900-999, bytes=0-5000 is cut to 0-999, and bytes=-5000 starts at 0. A bound that does
		// not parse throws NumberFormatException out of this method.
		long start = 0;
		long end = length - 1;
		Header range = request.getFirstHeader("Range");
		if (length >= 0) {
			response.setHeader("Accept-Ranges", "bytes");
			if (range != null && range.getValue().startsWith("bytes=")) {
				// The limit -1 keeps a trailing empty part, so bytes=500- splits into 500 and an
				// empty end, and bytes=-100 into an empty start and 100.
				String[] bounds = range.getValue().substring("bytes=".length()).split("-", -1);
				if (bounds[0].trim().length() == 0) {
					start = Math.max(0, length - Long.parseLong(bounds[1].trim()));
				} else {
					start = Long.parseLong(bounds[0].trim());
					if (bounds[1].trim().length() > 0)
						end = Math.min(end, Long.parseLong(bounds[1].trim()));
				}
				if (start > end) {
					in.close();
					response.setStatusCode(HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
					response.setHeader("Content-Range", "bytes */" + length);
					return;
				}
				// The stream is moved to start before the entity wraps it, so the entity's first
				// byte is byte start.
				new FullSkipInputStream(in).skip(start);
				response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
				response.setHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
			}
		}
		InputStreamEntity entity = new InputStreamEntity(in, length < 0 ? -1 : end - start + 1);
		entity.setContentType(mimeType);
		response.setEntity(entity);
	}
}
