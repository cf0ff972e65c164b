/*
 * Serves the app's media library over UPnP and HTTP. start builds a RootContainer and a
 * ContainerRefresher that keeps it current, and getResource walks that tree by id. handle turns a
 * request path into an id through the ProxyHost, then sends a drawable, a thumbnail or the item's
 * file. Change events from the tree pass through onChanged to the single UpdateListener set by
 * setListener. Lookups need start to have run first; before it they find nothing.
 */
package com.telleto.vivid.media;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;
import org.jupnp.support.model.DIDLObject;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.android.httpserver.DlnaRequestHandler;
import com.telleto.vivid.audio.AudioItem;
import com.telleto.vivid.container.MediaItem;
import com.telleto.vivid.image.PhotoItem;
import com.telleto.vivid.lite.chromecast.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

/**
 * The media server's content: the tree that ContentDirectoryService browses (a RootContainer, kept
 * up to date by a ContainerRefresher), and the HTTP handler for its URLs: /content/<id> the file of a
 * MediaStore item, /thumbnail/<id> its album art or thumbnail, /asset/<id> an app drawable by
 * resource id. It is also the Context through which QueuedContainer keeps the queue.
 */
public class MediaClass extends ContextWrapper implements MediaRequestHandler {

	private static final Logger log = Logger.getLogger(MediaClass.class.getName());

	public static final DIDLObject.Class CONTAINER_CLASS = new DIDLObject.Class("object.container");

	final Context context;
	final ProxyHost proxy;
	/**
	 * Null until start; getResource checks it, so lookups made before start answer null rather
	 * than failing.
	 */
	RootContainer root;
	ContainerRefresher refresher;
	/**
	 * Only one listener is held, and a second setListener replaces the first.
	 */
	UpdateListener listener;

	public MediaClass(Context context, ProxyHost proxy) {
		super(context);
		this.context = context;
		this.proxy = proxy;
	}

	/**
	 * Builds the content tree and starts following MediaStore changes.
	 */
	public void start() {
		root = new RootContainer(this);
		refresher = new ContainerRefresher(context, root);
		refresher.startRefreshing();
	}

	public void stop() {
		// The null check lets stop run before start without error; stop leaves root in place, so
		// lookups still answer from the last tree built.
		if (refresher != null)
			refresher.stopRefreshing();
	}

	public Context getContext() {
		return context;
	}

	public ProxyHost getProxy() {
		return proxy;
	}

	/**
	 * What RootContainer attaches the queue to and builds its icon URLs with.
	 */
	public MediaClass getActivity() {
		return this;
	}

	public String getDrawableUrl(String resId) {
		return proxy.getAssetUrl(resId);
	}

	/**
	 * The bytes of an app drawable by resource id, null for an unknown one. "iconUrl" is the 48-pixel
	 * app icon that the UPnP device shows.
	 */
	public byte[] getAsset(String id) {
		try {
			// Any id other than "iconUrl" must parse as an integer resource id. Text such as "abc"
			// throws NumberFormatException, and an unknown number throws from openRawResource;
			// both end in the null return below.
			int resId = "iconUrl".equals(id) ? R.drawable.appicon48 : Integer.parseInt(id);
			InputStream in = getResources().openRawResource(resId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies in blocks of up to 8192 bytes until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception ex) {
			log.fine("No asset " + id);
			return null;
		}
	}

	@Override
	public void onChanged(org.jupnp.support.model.container.Container container) {
		if (listener != null)
			listener.onChanged(container);
	}

	@Override
	public void setListener(UpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * The object of the tree with that id, null when there is none (or before start).
	 */
	@Override
	public DIDLObject getResource(String id) {
		return root == null ? null : find(root, id);
	}

	/**
	 * Depth-first search: the container itself, then its direct items, then only those child
	 * containers whose id starts the wanted one.
	 */
	static DIDLObject find(org.jupnp.support.model.container.Container container, String id) {
		if (id.equals(container.getId()))
			return container;
		for (org.jupnp.support.model.item.Item item : container.getItems()) {
			if (id.equals(item.getId()))
				return item;
		}
		// For id "0-2-5", child "0-2" is entered because "0-2-5-" starts with "0-2-", while child
		// "0-25" is skipped because "0-2-5-" does not start with "0-25-".
		for (org.jupnp.support.model.container.Container child : container.getContainers()) {
			// A child's id is its parent's plus "-n", so only a child whose id begins the wanted one can hold it.
			if ((id + "-").startsWith(child.getId() + "-")) {
				DIDLObject found = find(child, id);
				if (found != null)
					return found;
			}
		}
		// Null tells the caller that this branch lacks the id, so its search goes on with the next
		// matching sibling.
		return null;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext)
			throws HttpException, IOException {

		// Only the path of the request URI is used, so a query string is dropped before the path
		// is mapped to an id.
		String path = Uri.parse(request.getRequestLine().getUri()).getPath();
		// The same local id serves as an asset resource id for asset URLs and as a tree object id
		// for the rest.
		String id = proxy.toLocalPath(path);

		// Assets are checked first, so an asset path never reaches the tree lookup, and every
		// asset is labelled as PNG.
		if (proxy.isAssetUrl(path)) {
			byte[] asset = getAsset(id);
			if (asset == null) {
				response.setStatusCode(HttpStatus.SC_NOT_FOUND);
				return;
			}
			ByteArrayEntity entity = new ByteArrayEntity(asset);
			entity.setContentType("image/png");
			response.setEntity(entity);
			return;
		}

		DIDLObject object = getResource(id);
		// Containers and unknown ids both give 404, since only a MediaItem has a file to send.
		if (!(object instanceof MediaItem)) {
			log.fine("No media item " + id);
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			return;
		}
		MediaItem item = (MediaItem) object;

		try {
			// The content and thumbnail URLs of an item carry the same id; the path alone decides
			// which one is sent.
			sendMedia(request, response, item, proxy.isThumbnailUrl(path));
		} catch (FileNotFoundException ex) {
			// The file or album art is gone from the MediaStore.
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
		}
	}

	void sendMedia(HttpRequest request, HttpResponse response, MediaItem item, boolean thumbnail) throws IOException {
		if (thumbnail) {
			if (item instanceof AudioItem) {
				// Audio items send their album art URI instead of a generated thumbnail, with -1
				// passed as the length.
				DlnaRequestHandler.sendStream(request, response,
						getContentResolver().openInputStream(((AudioItem) item).getAlbumArtUri()), -1, "image/jpeg");
				return;
			}
			// Any item that is neither audio nor a PhotoItem is looked up as a video; both queries
			// ask for the MINI_KIND size.
			Bitmap bitmap = item instanceof PhotoItem
					? MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), item.getMediaId(),
							MediaStore.Images.Thumbnails.MINI_KIND, null)
					: MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), item.getMediaId(),
							MediaStore.Video.Thumbnails.MINI_KIND, null);
			// No thumbnail from the MediaStore becomes a 404 rather than an empty body.
			if (bitmap == null) {
				response.setStatusCode(HttpStatus.SC_NOT_FOUND);
				return;
			}
			ByteArrayEntity entity = new ByteArrayEntity(MediaUtils.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG));
			entity.setContentType("image/jpeg");
			response.setEntity(entity);
			return;
		}

		// The full file goes out with the size and MIME type stored on the item; a
		// FileNotFoundException from openInputStream reaches handle, which answers 404.
		DlnaRequestHandler.sendStream(request, response, getContentResolver().openInputStream(item.getUri()),
				item.getSize(), item.getMimeType().toString());
	}
}
