/*
 * Runs the app's two HTTP fetches, ImageDownloader.downloadBitmap and MediaSite.getItems, against
 * a loopback HttpServer. The server is started fresh before each test and stopped after it. It
 * answers three paths: a 3×2 PNG, an HTML page holding one absolute img tag, and a 302 redirect to
 * that page. Every answer goes through answer, which logs the path and User-Agent into requests,
 * so tests can count and order the calls. Calls that must not run on the main thread go through
 * offMainThread, which blocks on one background thread. The other tests call directly and check
 * that nothing reached the server.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's two Apache HttpClient fetches against a loopback HTTP server, with httpclient 4.5 and the
 * AndroidHttpClient stand-in: ImageDownloader.downloadBitmap (DefaultHttpClient in NO_ASYNC_TASK mode,
 * AndroidHttpClient otherwise) and MediaSite's page scrape (getItems, AndroidHttpClient following redirects).
 * AndroidHttpClient refuses requests on the main thread, as Android's did.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpFetchTest {
	HttpServer server;
	/**
	 * Each entry is the request path plus its User-Agent header, such as "/image.png UA=Android".
	 * It is appended on the server's handler threads, hence the lock in answer.
	 */
	final List<String> requests = new ArrayList<String>();
	/**
	 * One worker thread, so background calls run one at a time in submission order; it is shut
	 * down after each test.
	 */
	final ExecutorService background = Executors.newSingleThreadExecutor();
	String base;

	@Before
	public void startServer() throws IOException {
		// The 3×2 size is what the tests later compare against the decoded Bitmap's width and
		// height.
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// Port 0 lets the system pick a free port, and base is built from the port actually bound
		// so the page and the redirect can point back at this server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/image.png", ex -> answer(ex, 200, "image/png", png.toByteArray()));
		// The page's img src is absolute, and the scrape test expects exactly that URL back as the
		// single item's title.
		server.createContext("/site.html", ex -> answer(ex, 200, "text/html",
				("<html><body><p>Videos</p>\n<img src=\"" + base + "/posterImages/clip.jpg\">\n</body></html>").getBytes(StandardCharsets.UTF_8)));
		server.createContext("/moved", ex -> {
			ex.getResponseHeaders().add("Location", base + "/site.html");
			answer(ex, 302, "text/plain", new byte[0]);
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
		background.shutdownNow();
	}

	void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		synchronized (requests) {
			requests.add(ex.getRequestURI().getPath() + " UA=" + ex.getRequestHeaders().getFirst("User-Agent"));
		}
		ex.getResponseHeaders().add("Content-Type", type);
		// For sendResponseHeaders, -1 means no body and 0 would mean a chunked body of unknown
		// length, so an empty array, as for the redirect, is mapped to -1.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	<T> T offMainThread(Callable<T> call) throws Exception {
		// get blocks until the call ends and rethrows any failure of the call wrapped in an
		// ExecutionException.
		return background.submit(call).get();
	}

	@Test
	public void imageDownloaderWithDefaultHttpClient() {
		Bitmap bitmap = new ImageDownloader().downloadBitmap(base + "/image.png", LoadMode.NO_ASYNC_TASK, 0, 0);
		assertNotNull(bitmap);
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		assertEquals(1, requests.size());
	}

	@Test
	public void imageDownloaderWithAndroidHttpClient() throws Exception {
		ImageDownloader downloader = new ImageDownloader();
		Bitmap bitmap = offMainThread(() -> downloader.downloadBitmap(base + "/image.png", LoadMode.CORRECT, 0, 0));
		assertNotNull(bitmap);
		assertEquals(3, bitmap.getWidth());
		// Only the AndroidHttpClient path is checked for the agent "Android"; the
		// DefaultHttpClient test checks just the request count.
		assertEquals(List.of("/image.png UA=Android"), requests);
	}

	@Test
	public void androidHttpClientRefusesTheMainThread() {
		// Under Robolectric the test thread is the main looper thread, so the CORRECT mode's
		// client refuses, downloadBitmap returns null, and the server sees no request.
		assertNull(new ImageDownloader().downloadBitmap(base + "/image.png", LoadMode.CORRECT, 0, 0));
		assertTrue(requests.isEmpty());
	}

	@Test
	public void mediaSiteScrapesItsPage() throws Exception {
		MediaSite site = new MediaSite();
		site.setPath(base + "/moved");
		List<org.jupnp.support.model.item.Item> items = offMainThread(() -> site.getItems());
		assertEquals(1, items.size());
		assertEquals(base + "/posterImages/clip.jpg", items.get(0).getTitle());
		// The redirect is followed: /moved then /site.html, both sent with the same agent.
		assertEquals(List.of("/moved UA=Android", "/site.html UA=Android"), requests);
		// Loaded once only.
		offMainThread(() -> site.getItems());
		assertEquals(2, requests.size());
	}

	@Test
	public void mediaSiteOnTheMainThreadStaysEmpty() {
		MediaSite site = new MediaSite();
		site.setPath(base + "/site.html");
		assertTrue(site.getItems().isEmpty());
		// On the main thread getItems yields an empty list rather than throwing, and the page is
		// never requested.
		assertFalse(requests.contains("/site.html UA=Android"));
	}
}
