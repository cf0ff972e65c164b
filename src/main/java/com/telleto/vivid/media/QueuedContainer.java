/*
 * Holds one shared queue container whose items point at the local proxy instead of their original
 * URLs. Each original URL is kept once in the urls list, and its position becomes the proxy key,
 * with "thumbnail/" in front for art. resolveUrl reverses that mapping. Each change starts a
 * background save that turns proxied URLs back into originals and writes the items as DIDL text to
 * shared preferences under the container title. attachActivity starts a background load that
 * parses that text and proxies remote resources again. Until setProxy is called, URLs pass through
 * unchanged and runWhenReady keeps a single deferred action.
 */
package com.telleto.vivid.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.item.Item;

import com.telleto.AppLog;
import com.telleto.vivid.MediaUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class QueuedContainer extends ManagedContainer {
	static final Logger log = Logger.getLogger(QueuedContainer.class.getName());
	/**
	 * Shared instance returned by getInstance; reset drops it so the next call builds a fresh
	 * queue.
	 */
	static QueuedContainer instance;
	/**
	 * Context used to open shared preferences; while it is null, changes are not saved.
	 */
	Context activity;
	/**
	 * Original URLs in first-seen order; the list position is the proxy key, so resolveUrl depends
	 * on entries keeping their positions.
	 */
	ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Items keyed by their original URL or id; RecentContainer reads and fills this same map.
	 */
	HashMap<String, Item> itemsByKey = new HashMap<String, Item>();
	ProxyHost proxy;
	/**
	 * Single action held until setProxy; a second runWhenReady call before then replaces the
	 * first.
	 */
	Runnable pendingAction;

	public QueuedContainer() {
		super("Queued", "PlayTo");
		// With the level at SEVERE, the info lines in restore and save and the warning in
		// createDirectItem are not logged.
		log.setLevel(Level.SEVERE);
	}

	public static void reset() {
		instance = null;
	}

	public static QueuedContainer getInstance() {
		if (instance == null)
			instance = new QueuedContainer();
		return instance;
	}

	@Override
	public Item findOrCreateItem(String id, String itemClass, String title, String albumArtUrl) {
		String proxyId = proxyUrl(id);
		Item item = getItem(id);
		if (item == null) {
			item = super.findOrCreateItem(proxyId, itemClass, title, proxyThumbnailUrl(albumArtUrl));
			putItem(id, item);
		} else if (findItemByResource(item.getFirstResource().getValue()) == null)
			addItem(item);
		return item;
	}

	/**
	 * Reuses the index of a URL that matches case-insensitively, and otherwise appends it. For
	 * example, with urls [a, b], b with prefix "thumbnail/" asks the proxy for "thumbnail/1", and
	 * a new URL c would get index 2. Input that already contains /proxy/, any call made while no
	 * proxy is set, and any exception all return the input unchanged.
	 */
	public String proxyUrlWithPrefix(String fullUrl, String prefix) {
		try {
			if (proxy != null && !fullUrl.contains("/proxy/")) {
				int index = -1;
				for (int i=0; i<urls.size(); i++) {
					if (urls.get(i).equalsIgnoreCase(fullUrl)) {
						index = i;
						break;
					}
				}
				if (index == -1) {
					urls.add(fullUrl);
					index = urls.size() - 1;
				}
				return proxy.getProxyUrl(prefix + Integer.toString(index));
			}
		} catch (Exception ex) {}
		return fullUrl;
	}

	public void attachActivity(Context activity) {
		this.activity = activity;
		// A non-null context empties the current items and restores the saved queue on a
		// background task, so the queue stays empty until that task finishes.
		if (activity != null) {
			getItems().clear();
			new LoadQueueTask(this).execute();
		}
	}

	/**
	 * Registers the resolver under the path part of each resource URL so the proxy can route those
	 * paths; the proxy must already be set.
	 */
	public void registerResources(Item item, StreamResolver resolver) {
		for (Res res : item.getResources()) {
			String path = Uri.parse(res.getValue()).getPath();
			getProxy().register(path, resolver);
		}
	}

	/**
	 * Runs and clears the deferred action, even when the proxy passed in is null.
	 */
	public void setProxy(ProxyHost proxy) {
		this.proxy = proxy;
		if (pendingAction != null)
			pendingAction.run();
		pendingAction = null;
	}

	public void runWhenReady(Runnable action) {
		if (proxy == null)
			this.pendingAction = action;
		else action.run();
	}

	public void putItem(String id, Item item) {
		itemsByKey.put(id, item);
	}

	/**
	 * Both URLs are the proxy URL for id itself, without going through urls. A media type other
	 * than image, video or audio returns null.
	 */
	public Item createDirectItem(String id, String mediaType) {
		Item item = null;
		String streamUrl = getProxy().getProxyUrl(id);
		String fileUrl = getProxy().getProxyUrl(id);
		if (mediaType.equalsIgnoreCase("image"))
			item = MediaUtils.createImageItem(streamUrl, fileUrl, null);
		else if (mediaType.equalsIgnoreCase("video"))
			item = MediaUtils.createVideoItem(streamUrl, fileUrl, null);
		else if (mediaType.equalsIgnoreCase("audio"))
			item = MediaUtils.createAudioItem(streamUrl, fileUrl, null);
		else log.warning("Unsupported direct streaming media type");
		return item;
	}

	public String proxyUrl(String fullUrl) {
		return proxyUrlWithPrefix(fullUrl, "");
	}

	/**
	 * Maps a proxy URL back to its original. The local path, with any leading "thumbnail/"
	 * removed, gives the index through MediaUtils.parseLeadingInt; for example, "thumbnail/2"
	 * returns urls[2]. If the index is out of range or no proxy is set, the input comes back
	 * unchanged. A non-empty clientId also logs a playFrom event.
	 */
	public String resolveUrl(String fullUrl, String clientId) {
		if (proxy != null) {
			String relativePath = proxy.toLocalPath(fullUrl);
			String urlPrefix = "thumbnail/";
			if (relativePath.startsWith(urlPrefix))
				relativePath = relativePath.substring(urlPrefix.length());
			int index = MediaUtils.parseLeadingInt(relativePath);
			if (index < urls.size()) {
				if (clientId != null && clientId.length() > 0) {
					AppLog.logEventWithValue("playFrom", clientId, urls.get(index), 1);
				}
				fullUrl = urls.get(index);
			}
		}
		return fullUrl;
	}

	@Override
	protected void notifyListeners() {
		super.notifyListeners();
		// Each change also saves the queue in the background, but only while a context is
		// attached.
		if (activity != null)
			new SaveQueueTask(this).execute();
	}

	public String proxyThumbnailUrl(String fullUrl) {
		return proxyUrlWithPrefix(fullUrl, "thumbnail/");
	}

	public Item getItem(String id) {
		return itemsByKey.get(id);
	}

	public ProxyHost getProxy() {
		return proxy;
	}

	/**
	 * Runs after a restore. Resources whose URL contains www, .com, .net or .tv are stored under
	 * their original URL and replaced with proxy URLs.
	 */
	void rewriteResources() {
		for (Item item : getItems()) {
			boolean useProxy = false;
			for (Res res : item.getResources()) {
				String url = res.getValue();
				if (url.contains("www") || url.contains(".com") || url.contains(".net") || url.contains(".tv")) {
					useProxy = true;
					putItem(url, item);
					url = proxyUrl(url);
					// Moves a /DLNA protection marker back onto the end of the URL, which reverses
					// what saveQueue does.
					if ("/DLNA".equals(res.getProtection()))
						url += "/DLNA";
					res.setProtection(null);
					res.setValue(url);
				}
			}
			// Thumbnails are rewritten when any resource was proxied.
			if (useProxy) try {
				DIDLObject.Property albumArt = item.getFirstProperty(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
				DIDLObject.Property icon = item.getFirstProperty(DIDLObject.Property.UPNP.ICON.class);
				if (albumArt != null)
					albumArt.setValue(new URI(proxyThumbnailUrl(((URI)albumArt.getValue()).toString())));
				if (icon != null)
					icon.setValue(new URI(proxyThumbnailUrl(((URI)icon.getValue()).toString())));
			} catch (Exception ex) { ex.printStackTrace(); }
		}
	}

	/**
	 * Reads the DIDL text saved under the container title; with no saved entry, nothing changes.
	 * Items are added inside beginUpdate/endUpdate(false) and then get their proxy URLs back.
	 */
	public void restoreQueue() {
		log.info("Deserializing Queue");
		try {
			String settingsName = "VividPrefs";
			int flags = Context.MODE_PRIVATE;
			SharedPreferences settings = activity.getSharedPreferences(settingsName, flags);
			String didl = settings.getString(getTitle(), null);
			if (didl != null) {
				beginUpdate();
				addItemsFromDidl(didl);
				endUpdate(false);
				rewriteResources();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {activity = activity;}
	}

	/**
	 * Saves copies of the items that carry original URLs, because proxy indexes exist only in
	 * memory.
	 */
	public void saveQueue() {
		log.info("Serializing Queue");
		try {
			ArrayList<Item> savedItems = new ArrayList<Item>();
			int nextId = 0;
			String dlnaSuffix = "/DLNA";
			for (Item source : getItems()) {
				boolean skip = false;
				ArrayList<Res> savedResources = new ArrayList<Res>();
				for (Res res : source.getResources()) {
					String url = res.getValue();
					String protection = res.getProtection();
					// A trailing /DLNA is removed and kept as the protection value; for example, a
					// proxy URL ending in "/3/DLNA" is saved as urls[3] with protection /DLNA.
					if (url.endsWith(dlnaSuffix)) {
						protection = dlnaSuffix;
						url = url.substring(0, url.length() - dlnaSuffix.length());
					}
					// Items with any /content/ resource, or with a proxied resource that resolves
					// to a youtube URL, are left out of the saved queue entirely.
					if (url.contains("/content/")) {
						skip = true;
						break;
					} else {
						int index = url.indexOf("/proxy/");
						if (index != -1) {
							url = resolveUrl(url.substring(index), null);
							if (url.contains("youtube")) {
								skip = true;
								break;
							}
							// A new Res is built instead of calling setValue, so the live item
							// keeps its proxied URL.
							res = new Res(res.getImportUri(), res.getProtocolInfo(), res.getSize(), res.getDuration(), res.getBitrate(), res.getSampleFrequency(), res.getBitsPerSample(), res.getNrAudioChannels(), res.getColorDepth(), protection, res.getResolution(), url);
						}
						savedResources.add(res);
					}
				}
				if (!skip) {
					String id = source.getId();
					// Items without an id get numbers 0, 1, 2 and so on within this save; a
					// missing parent id falls back to the queue's own id.
					if (id == null) {
						id = Integer.toString(nextId);
						nextId++;
					}
					String parentID = source.getParentID();
					if (parentID == null)
						parentID = getId();
					// The property list is copied so that replacing the art URLs below leaves the
					// live item untouched.
					Item copy = new Item(id, parentID, source.getTitle(), source.getCreator(), source.isRestricted(), source.getWriteStatus(), source.getClazz(), savedResources, new ArrayList<DIDLObject.Property<?>>(source.getProperties()), source.getDescMetadata(), source.getRefID());
					DIDLObject.Property albumArt = copy.getFirstProperty(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
					DIDLObject.Property icon = copy.getFirstProperty(DIDLObject.Property.UPNP.ICON.class);
					if (albumArt != null) {
						String url = ((URI)albumArt.getValue()).toString();
						int index = url.indexOf("/proxy/");
						if (index != -1) {
							url = resolveUrl(url.substring(index), null);
							// A new property on the copy's own list, so the live item keeps its proxied URL.
							copy.getProperties().set(copy.getProperties().indexOf(albumArt), new DIDLObject.Property.UPNP.ALBUM_ART_URI(new URI(url)));
						}
					}
					if (icon != null) {
						String url = ((URI)icon.getValue()).toString();
						int index = url.indexOf("/proxy/");
						if (index != -1) {
							url = resolveUrl(url.substring(index), null);
							copy.getProperties().set(copy.getProperties().indexOf(icon), new DIDLObject.Property.UPNP.ICON(new URI(url)));
						}
					}
					savedItems.add(copy);
				}
			}
			DIDLContent content = new DIDLContent();
			content.setItems(savedItems);
			// The DIDL text is committed synchronously under the title, the key that restoreQueue
			// reads.
			String didl = new DIDLParser().generate(content);
			String settingsName = "VividPrefs";
			int flags = Context.MODE_PRIVATE;
			SharedPreferences settings = activity.getSharedPreferences(settingsName, flags);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(getTitle(), didl);
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
