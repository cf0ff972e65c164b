/*
 * Starts the phone's HTTP and media server services under Robolectric and binds them by hand. The
 * tests check the content tree, the files and assets served over HTTP, ranged and proxied streams,
 * discovery by a second UPnP control point, 404s for unknown paths, and startup without Wi-Fi.
 * setUp resets the queued and recent containers and copies the media stubs into a temporary folder
 * that is handed to AppHost.mediaStore, so every test starts from the same tree. Each test sets
 * the Wi-Fi address, except the no-Wi-Fi one, and then calls startServer, which fills connection.
 * tearDown destroys whatever was started.
 */
package com.telleto.vivid.mediaserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.telleto.vivid.AppHost;
import com.telleto.vivid.android.httpserver.HttpServerServiceImpl;
import com.telleto.vivid.devices.upnp.UpnpDeviceService;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.media.QueuedContainer;
import com.telleto.vivid.media.RecentContainer;
import com.telleto.vivid.media.StreamResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.fourthline.cling.android.AndroidUpnpService;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.message.header.UDNHeader;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.contentdirectory.callback.Browse;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.ConfigServerStandIn;

/**
 * The phone's media server and HTTP server as ScanTask starts them: MediaServerServiceImpl
 * binds HttpServerServiceImpl, and MediaServerConnection builds the content tree and registers
 * the handlers. Requests go to the real server on the loopback address, given as the Wi-Fi address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaServerTest {

	/**
	 * The content of the shared temp file is 1000 bytes of (byte)(i * 7). Neighbouring offsets
	 * hold different bytes, for example 700 gives -68 and 707 gives -61, so a range off by one
	 * fails the byte comparison. The pattern repeats every 256 bytes.
	 */
	static final byte[] MEDIA = new byte[1000];
	static {
		for (int i = 0; i < MEDIA.length; i++)
			MEDIA[i] = (byte) (i * 7);
	}

	Application app;
	ServiceController<HttpServerServiceImpl> http;
	/**
	 * Null until startServer runs, which is why tearDown checks it.
	 */
	ServiceController<MediaServerServiceImpl> media;
	ServiceController<UpnpDeviceService> upnp;
	/**
	 * A second UPnP service that plays the other control point. It is set only when upnp is set,
	 * so tearDown destroys both under one null check.
	 */
	ServiceController<UpnpDeviceService> client;
	/**
	 * Read from the media service after the main looper has run, so the service bindings have been
	 * delivered.
	 */
	MediaServerConnection connection;
	File file;
	File folder;

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		// Both containers are reached through static calls, so they are reset before every test.
		QueuedContainer.reset();
		RecentContainer.reset();
		// This .jpg temp file holds MEDIA and is what the shared queue item streams.
		file = File.createTempFile("media", ".jpg");
		Files.write(file.toPath(), MEDIA);
		// the phone's media: a copy of the host's, so that a photo can be added
		folder = Files.createTempDirectory("media").toFile();
		// Needs stubs/www/media relative to the working directory. The copy is flat, which is what
		// lets tearDown delete the files one by one.
		for (File media : new File("stubs/www/media").listFiles())
			Files.copy(media.toPath(), new File(folder, media.getName()).toPath());
		AppHost.mediaStore(folder);
	}

	@After
	public void tearDown() {
		if (media != null)
			media.destroy();
		if (upnp != null) {
			upnp.destroy();
			client.destroy();
		}
		// http is destroyed without a null check, so every test must call startServer.
		http.destroy();
		file.delete();
		// The folder is emptied first because File.delete does not remove a directory that still
		// has files in it.
		for (File media : folder.listFiles())
			media.delete();
		folder.delete();
	}

	void setWifiAddress(String wifiAddress) throws IOException {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Sets the address in the shadowed WifiManager's connection info, where the server reads
		// it as the Wi-Fi address.
		shadowOf(info).setInetAddress(InetAddress.getByName(wifiAddress));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** Starts the services as Android would bind them; without a UPnP binder the UPnP service is left out. */
	void startServer(IBinder upnp) throws IOException {
		// The HTTP service is created and its binder registered before the media service is built,
		// so the media service's bind finds it.
		http = Robolectric.buildService(HttpServerServiceImpl.class).create();
		bind(HttpServerServiceImpl.class, http.get().onBind(null));
		// Declaring the component unbindable makes bindService fail for UpnpDeviceService, so the
		// media server starts without UPnP.
		if (upnp == null)
			shadowOf(app).declareComponentUnbindable(new ComponentName(app, UpnpDeviceService.class));
		else
			bind(UpnpDeviceService.class, upnp);
		media = Robolectric.buildService(MediaServerServiceImpl.class).create();
		// Idling the main looper delivers the service connections. contentServiceConnection is
		// read only after that.
		shadowOf(Looper.getMainLooper()).idle();
		connection = media.get().contentServiceConnection;
	}

	void bind(Class<?> service, IBinder binder) {
		// Robolectric hands this binder to any bindService call whose Intent names that class.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
				new ComponentName(app, service), binder);
	}

	@Test
	public void browsesTheLocalTreeAndServesItsFiles() throws Exception {
		setWifiAddress("127.0.0.1");
		startServer(null);
		// Wraps the connection's content provider directly, with no UPnP involved.
		ContentDirectoryService directory = new ContentDirectoryService(connection.getContentProvider());

		// Ids nest by appending "-index" to the parent's id: the children of 0-2 are 0-2-0, 0-2-1
		// and 0-2-2.
		assertEquals(Arrays.asList("0-0 Queued", "0-1 Recent", "0-2 Device Media"), children(directory, "0"));
		assertEquals(Arrays.asList("0-2-0 Audio", "0-2-1 Photos", "0-2-2 Videos"), children(directory, "0-2"));
		assertEquals(Arrays.asList("0-2-1-0 Albums", "0-2-1-1 All"), children(directory, "0-2-1"));

		assertEquals(Arrays.asList("chime.mp3 audio/mpeg", "tone.wav audio/x-wav"), served(directory, "0-2-0-1"));
		assertEquals(Arrays.asList("sea.png image/png", "sunset.png image/png"), served(directory, "0-2-1-1"));
		assertEquals(Arrays.asList("waves.mp4 video/mp4"), served(directory, "0-2-2-1"));
		// The tree has songs and albums but no artists.
		assertEquals(0, directory.search("0", "(upnp:class = \"object.container.person.musicArtist\")", "*", 0, 0, null)
				.getCountLong());

		// A new photo in the MediaStore shows in the tree once the store reports the change.
		Files.copy(new File(folder, "sea.png").toPath(), new File(folder, "sea 2.png").toPath());
		// The copied photo shows up once this notice is sent and the looper has been idled.
		app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Three children: sea.png, sunset.png and sea 2.png.
		assertEquals(3, ((Container) connection.getContentProvider().getResource("0-2-1-1")).getChildCount().intValue());

		// The store may report a new photo on its own row's URI; a change on the empty internal volume keeps them all.
		Files.copy(new File(folder, "sea.png").toPath(), new File(folder, "sea 3.png").toPath());
		app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
		shadowOf(Looper.getMainLooper()).idle();
		// Four children, now that sea 3.png has been added.
		assertEquals(4, ((Container) connection.getContentProvider().getResource("0-2-1-1")).getChildCount().intValue());
		app.getContentResolver().notifyChange(MediaStore.Images.Media.INTERNAL_CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Still four, since the notice for the internal volume neither drops photos nor adds any.
		assertEquals(4, ((Container) connection.getContentProvider().getResource("0-2-1-1")).getChildCount().intValue());
	}

	/** The items of a container as "file MIME-type", each served at its /content/ URL with its file's bytes. */
	List<String> served(ContentDirectoryService directory, String id) throws Exception {
		List<String> served = new ArrayList<String>();
		// A browse starting at 0 with a count of 0 returns every direct child, which the loop
		// relies on to see all items.
		for (Item item : new DIDLParser().parse(directory.browse(id, BrowseFlag.DIRECT_CHILDREN, "*", 0, 0, null)
				.getResult()).getItems()) {
			String url = item.getFirstResource().getValue();
			// Each item's URL must lie under /content/ followed by the container id and a dash.
			assertTrue(url, url.startsWith(connection.createAbsoluteUrl("/content/", id + "-")));
			// Matches the item to its file by title plus a dot, so "sea" matches sea.png but not
			// "sea 2.png". Titles must be file names without their extension, and [0] fails if no
			// file matches.
			File file = folder.listFiles((dir, name) -> name.startsWith(item.getTitle() + "."))[0];
			HttpURLConnection get = open(url, null);
			assertArrayEquals(url, Files.readAllBytes(file.toPath()), read(get));
			served.add(file.getName() + " " + get.getContentType());
		}
		// Sorting makes the result independent of the order the browse returns.
		Collections.sort(served);
		return served;
	}

	@Test
	public void servesAssetsAndProxiedStreams() throws Exception {
		setWifiAddress("127.0.0.1");
		startServer(null);
		QueuedContainer queue = QueuedContainer.getInstance();

		// The queue's icon as the tree hands it to renderers, and the UPnP device's icon.
		String icon = queue.getFirstPropertyValue(DIDLObject.Property.UPNP.ICON.class).toString();
		// Asset URLs carry the drawable's resource id after /asset/.
		assertEquals(connection.createAbsoluteUrl("/asset/", Integer.toString(R.drawable.folder_favorite)), icon);
		HttpURLConnection get = open(icon, null);
		assertEquals(200, get.getResponseCode());
		assertEquals("image/png", get.getContentType());
		assertArrayEquals(raw(R.drawable.folder_favorite), read(get));
		// The device icon is fetched from the provider by key, not over HTTP.
		assertArrayEquals(raw(R.drawable.appicon48), connection.getContentProvider().getAsset("iconUrl"));

		// A shared file, queued as MainActivity queues it, through its StreamResolver.
		final Item shared = queue.createDirectItem("content/media/external/video/media/3", "video");
		// The resolver opens the temp file on each request and returns null when the file cannot
		// be opened.
		queue.registerResources(shared, path -> {
			try {
				return new StreamResult(new FileInputStream(file), shared);
			} catch (FileNotFoundException ex) {
				return null;
			}
		});
		// The range 100-199 is inclusive, which is 100 bytes. It is answered with 206 and a
		// Content-Range over the full 1000 bytes.
		get = open(shared.getFirstResource().getValue(), "bytes=100-199");
		assertEquals(206, get.getResponseCode());
		assertEquals("bytes 100-199/1000", get.getHeaderField("Content-Range"));
		assertEquals(100, get.getContentLengthLong());
		// The file is named .jpg, yet the type is video/mp4, so the served type follows the item's
		// "video" kind and not the file name.
		assertEquals("video/mp4", get.getContentType());
		assertArrayEquals(Arrays.copyOfRange(MEDIA, 100, 200), read(get));

		// A web stream on the queue, fetched by the phone from the stand-in web server.
		ConfigServerStandIn web = new ConfigServerStandIn(new File("stubs/www"), 0);
		web.start();
		try {
			// The item's resource points at the phone's server, which fetches the tone from the
			// web server and passes it on.
			Item tone = queue.findOrCreateItem("http://127.0.0.1:" + web.getPort() + "/media/tone.wav", "audio", "Tone",
					"http://127.0.0.1:" + web.getPort() + "/media/sea.png");
			get = open(tone.getFirstResource().getValue(), null);
			assertEquals(200, get.getResponseCode());
			assertEquals("audio/wav", get.getContentType());
			byte[] wav = Files.readAllBytes(new File("stubs/www/media/tone.wav").toPath());
			assertEquals(wav.length, get.getContentLengthLong());
			assertArrayEquals(wav, read(get));

			// Saving the queue keeps the queued item's thumbnail on the phone's proxy.
			queue.saveQueue();
			String art = tone.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class).toString();
			// After saveQueue, the album art must point at the phone's /proxy/thumbnail/ URL and
			// not at the web server's sea.png.
			assertTrue(art, art.startsWith(connection.createAbsoluteUrl("/proxy/", "thumbnail/")));

			// An item taken off the queue, as its Remove does, and another queued: each has an id of its own.
			Item chime = queue.findOrCreateItem("http://127.0.0.1:" + web.getPort() + "/media/chime.mp3", "audio", "Chime", null);
			// After tone is removed the list is one shorter than when chime was added. This is the
			// case where an id taken from the list size would repeat, and the assert rules that
			// out.
			queue.getItems().remove(tone);
			Item waves = queue.findOrCreateItem("http://127.0.0.1:" + web.getPort() + "/media/waves.mp4", "video", "Waves", null);
			assertNotEquals(chime.getId(), waves.getId());
		} finally {
			web.stop();
		}
	}

	/** Inside .ci/netns: another UPnP control point finds the phone's media server and browses its root. */
	@Test
	public void anotherControlPointBrowsesTheMediaServer() throws Exception {
		setWifiAddress("127.0.0.1");
		upnp = Robolectric.buildService(UpnpDeviceService.class).create();
		// The server side's UPnP service is built first and its binder passed to startServer, so
		// the media server registers its device on it.
		startServer(upnp.get().onBind(null));
		client = Robolectric.buildService(UpnpDeviceService.class).create();
		AndroidUpnpService controlPoint = (AndroidUpnpService) client.get().onBind(null);

		UDN udn = new UDN("3472cab0-5954-11e3-949a-0800200c9a66");
		// The search targets the media server's device by this UDN alone, so only that device is
		// waited for.
		controlPoint.getControlPoint().search(new UDNHeader(udn));
		RemoteDevice server = null;
		// Polls up to 100 times at 100 ms, about 10 seconds. If the device is never found, server
		// stays null and the next line throws.
		for (int i = 0; i < 100 && server == null; i++) {
			Thread.sleep(100);
			server = controlPoint.getRegistry().getRemoteDevice(udn, true);
		}
		assertEquals("MediaServer", server.getType().getType());

		final List<String> titles = new ArrayList<String>();
		final CountDownLatch done = new CountDownLatch(1);
		// Browse runs asynchronously. The latch is released on either the result or a failure, and
		// a failure's message goes into titles so the final assert shows it.
		controlPoint.getControlPoint().execute(new Browse(server.findService(new UDAServiceType("ContentDirectory")), "0",
				BrowseFlag.DIRECT_CHILDREN) {
			@Override
			public void received(ActionInvocation invocation, DIDLContent didl) {
				for (DIDLObject child : didl.getContainers())
					titles.add(child.getTitle());
				done.countDown();
			}

			@Override
			public void updateStatus(Status status) {
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse response, String message) {
				titles.add(message);
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Only container titles are collected, in the order the root returns them.
		assertEquals(Arrays.asList("Queued", "Recent", "Device Media"), titles);
	}

	@Test
	public void unknownPathsAreNotFound() throws Exception {
		setWifiAddress("127.0.0.1");
		startServer(null);
		// /content/0-2 names a container and not an item, and 0-2-1-1 has no child with index 9 at
		// this point. Each of these paths must answer 404.
		for (String path : new String[] { "/content/0-2-1-1-9", "/content/0-2", "/thumbnail/0-7", "/asset/1",
				"/proxy/7", "/socket/1" })
			assertEquals(path, 404, open(connection.createAbsoluteUrl(path, ""), null).getResponseCode());
	}

	@Test
	public void withoutWifiNothingIsServed() throws Exception {
		startServer(null);
		// A bound port of -1 means the HTTP server never bound a socket.
		assertEquals(-1, connection.getHttpServer().getBoundPort());
		assertEquals("No Wifi connection found", ShadowToast.getTextOfLatestToast());
		// Without Wi-Fi, no content provider is built at all.
		assertNull(connection.getContentProvider());
	}

	static List<String> children(ContentDirectoryService directory, String id) throws Exception {
		// Keeps only containers, as "id title". Items are ignored.
		DIDLContent didl = new DIDLParser().parse(directory.browse(id, BrowseFlag.DIRECT_CHILDREN, "*", 0, 0, null)
				.getResult());
		List<String> names = new ArrayList<String>();
		for (DIDLObject child : didl.getContainers())
			names.add(child.getId() + " " + child.getTitle());
		return names;
	}

	static HttpURLConnection open(String url, String range) throws IOException {
		// The connection is lazy: the request goes out on the first access to the response code, a
		// header or the body, so a Range header set here is still sent.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (range != null)
			connection.setRequestProperty("Range", range);
		return connection;
	}

	static byte[] read(HttpURLConnection connection) throws IOException {
		// getInputStream throws for an error status, so read is used only where success is
		// expected.
		try (InputStream in = connection.getInputStream()) {
			return readAll(in);
		}
	}

	byte[] raw(int resId) throws IOException {
		try (InputStream in = app.getResources().openRawResource(resId)) {
			return readAll(in);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Stops when read returns -1. Zero comes back only for an empty buffer, which this
		// 4096-byte buffer never is.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
