// Stand-in for a DLNA media server on the network (a NAS or another computer sharing its media). A jUPnP
// LocalDevice of type MediaServer:1 that SSDP advertises on 127.0.0.1 only, whose ContentDirectory service (on
// jUPnP's AbstractContentDirectoryService) browses the tree of a folder (stubs/www/media): the folder is
// container "0", each subfolder a container, each audio, image or video file an item whose object id is its path
// in the folder. An item's resource is the file's URL under a base URL where a web server serves the folder
// (the configuration server stand-in serves stubs/www, so http://127.0.0.1/media/), with its MIME type from the
// file name, its size, and for audio files that Java reads (WAV) the duration read from the file. Every Browse is
// printed.
//
// Start: java standin.UpnpMediaServerStandIn [friendly name] [folder (stubs/www/media)]
// [base URL (http://127.0.0.1/media/)], or new UpnpMediaServerStandIn(name, folder, baseUrl).start().
package standin;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.jupnp.UpnpService;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.ModelUtil;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.support.contentdirectory.AbstractContentDirectoryService;
import org.jupnp.support.contentdirectory.ContentDirectoryErrorCode;
import org.jupnp.support.contentdirectory.ContentDirectoryException;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.SortCriterion;
import org.jupnp.support.model.container.StorageFolder;
import org.jupnp.support.model.item.AudioItem;
import org.jupnp.support.model.item.Photo;
import org.jupnp.support.model.item.VideoItem;
import org.jupnp.util.MimeType;

public class UpnpMediaServerStandIn {
	static final String CREATOR = "Stand-In Devices";

	final String friendlyName;
	final File root;
	final String baseUrl;
	private UpnpService upnp;

	public UpnpMediaServerStandIn(String friendlyName, File root, String baseUrl) {
		this.friendlyName = friendlyName;
		this.root = root;
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
	}

	public static void main(String[] args) throws Exception {
		final UpnpMediaServerStandIn server = new UpnpMediaServerStandIn(args.length > 0 ? args[0] : "Media Server Stand-In",
				new File(args.length > 1 ? args[1] : "stubs/www/media"), args.length > 2 ? args[2] : "http://127.0.0.1/media/");
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.stop();
			}
		});
		Thread.currentThread().join();
	}

	/** Starts a UPnP service on 127.0.0.1 and advertises the server. */
	public synchronized void start() throws Exception {
		LocalService<Directory> service = new AnnotationLocalServiceBinder().read(Directory.class);
		service.setManager(new DefaultServiceManager<Directory>(service, null) {
			protected Directory createServiceInstance() {
				return new Directory();
			}
		});
		upnp = UpnpRendererStandIn.startLoopback(new LocalDevice(new DeviceIdentity(UpnpRendererStandIn.udn("server", friendlyName)),
				new UDADeviceType("MediaServer", 1), UpnpRendererStandIn.details(friendlyName, "Server"), service));
		log("advertised as MediaServer:1 on 127.0.0.1, browsing " + root + " as " + baseUrl);
	}

	public synchronized void stop() {
		if (upnp != null)
			upnp.shutdown();
		upnp = null;
		log("stopped");
	}

	/** The ContentDirectory service: the folder's tree. */
	public class Directory extends AbstractContentDirectoryService {
		/**
		 * The filter and orderBy arguments are ignored: every object is written with all its
		 * properties, and children come in file-name order whatever SortCriteria asks. A
		 * ContentDirectory leaves out the properties the filter does not name, apart from the
		 * required ones.
		 */
		public BrowseResult browse(String objectId, BrowseFlag flag, String filter, long first, long max, SortCriterion[] orderBy)
				throws ContentDirectoryException {
			log("Browse " + flag + " " + objectId + " from " + first + (max > 0 ? " max " + max : ""));
			File file = objectId.equals("0") ? root : new File(root, objectId);
			if (objectId.contains("..") || !file.exists() || !file.equals(root) && object(file) == null)
				throw new ContentDirectoryException(ContentDirectoryErrorCode.NO_SUCH_OBJECT);
			List<DIDLObject> listed = new ArrayList<DIDLObject>();
			if (flag == BrowseFlag.METADATA) {
				listed.add(object(file));
			} else if (file.isDirectory()) {
				File[] children = file.listFiles();
				Arrays.sort(children);
				for (File child : children)
					if (object(child) != null)
						listed.add(object(child));
			}
			DIDLContent didl = new DIDLContent();
			int count = 0;
			for (int i = (int) first; i < listed.size() && (max == 0 || count < max); i++, count++)
				didl.addObject(listed.get(i));
			try {
				return new BrowseResult(new DIDLParser().generate(didl), count, listed.size());
			} catch (Exception ex) {
				throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, ex.toString());
			}
		}
	}

	/** The folder or file as a container or item, or null for a file that is no media. */
	DIDLObject object(File file) {
		String id = id(file), parent = file.equals(root) ? "-1" : id(file.getParentFile());
		String title = file.equals(root) ? friendlyName : file.getName().replaceFirst("\\.[^.]*$", "");
		if (file.isDirectory()) {
			String[] children = file.list();
			return new StorageFolder(id, parent, title, CREATOR, children == null ? 0 : children.length, null);
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type == null || !type.matches("(audio|image|video)/.*"))
			return null;
		Res res = new Res(MimeType.valueOf(type), file.length(), duration(file), null, baseUrl + id);
		if (type.startsWith("audio/"))
			return new AudioItem(id, parent, title, CREATOR, res);
		if (type.startsWith("image/"))
			return new Photo(id, parent, title, CREATOR, null, res);
		return new VideoItem(id, parent, title, CREATOR, res);
	}

	String id(File file) {
		return file.equals(root) ? "0" : root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
	}

	/** The length of an audio file Java can read, as H:MM:SS; null for others. */
	static String duration(File file) {
		try {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
			return ModelUtil.toTimeString(Math.round(format.getFrameLength() / format.getFormat().getFrameRate()));
		} catch (Exception notAudio) {
			return null;
		}
	}

	void log(String message) {
		System.err.println("UpnpMediaServerStandIn \"" + friendlyName + "\": " + message);
	}
}
