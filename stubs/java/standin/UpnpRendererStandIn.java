// Stand-in for a DLNA media renderer on the network (a TV or a player). A jUPnP LocalDevice of type
// MediaRenderer:1 that SSDP advertises on 127.0.0.1 only. Its AVTransport service (on jUPnP's
// AbstractAVTransportService) keeps one player's state from the commands it receives: SetAVTransportURI keeps
// the URI and its DIDL metadata and stops; Play, Pause, Stop and Seek (REL_TIME or ABS_TIME) move the player;
// GetTransportInfo, GetPositionInfo, GetMediaInfo and GetCurrentTransportActions report it. It fetches no media:
// the length is the first resource's duration in the metadata (res@duration), or 60 seconds without one. The
// position advances with the clock while PLAYING and the player turns STOPPED at the end. Every change goes to
// GENA subscribers as LastChange events (jUPnP's LastChange support; the changes of each 500 ms are sent
// together). The app needs no ConnectionManager or RenderingControl, so there are none. Every command is
// printed and recorded.
//
// Start: java standin.UpnpRendererStandIn [friendly name], or new UpnpRendererStandIn(name).start().
package standin;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.*;

import javax.xml.transform.Source;

import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.LocalServiceBindingException;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.ModelUtil;
import org.jupnp.model.meta.*;
import org.jupnp.model.state.StateVariableAccessor;
import org.jupnp.model.types.*;
import org.jupnp.support.avtransport.*;
import org.jupnp.support.avtransport.lastchange.*;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;
import org.jupnp.support.model.*;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;

public class UpnpRendererStandIn {
	static final long DEFAULT_LENGTH = 60000;

	final String friendlyName;
	private final List<String> received = new ArrayList<String>();
	private UpnpService upnp;
	private LastChangeAwareServiceManager<Transport> manager;
	private Thread ticker;

	public UpnpRendererStandIn(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public static void main(String[] args) throws Exception {
		final UpnpRendererStandIn renderer = new UpnpRendererStandIn(args.length > 0 ? args[0] : "Renderer Stand-In");
		renderer.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				renderer.stop();
			}
		});
		Thread.currentThread().join();
	}

	/** Starts a UPnP service on 127.0.0.1 and advertises the renderer. */
	public synchronized void start() throws Exception {
		LocalService<Transport> service = new AnnotationLocalServiceBinder() {
			// The events ticker sends LastChange at most every 500 ms. jUPnP's own moderation (200 ms) would
			// drop, not delay, a change sent within 200 ms of a new subscription's initial event: it is off.
			protected Map<StateVariable, StateVariableAccessor> readStateVariables(Class<?> type, Set<Class> convertible)
					throws LocalServiceBindingException {
				Map<StateVariable, StateVariableAccessor> variables = new LinkedHashMap<StateVariable, StateVariableAccessor>();
				for (Map.Entry<StateVariable, StateVariableAccessor> v : super.readStateVariables(type, convertible).entrySet())
					variables.put(!v.getKey().getName().equals("LastChange") ? v.getKey() : new StateVariable(
							"LastChange", v.getKey().getTypeDetails(), new StateVariableEventDetails(true, 0, 0)), v.getValue());
				return variables;
			}
		}.read(Transport.class);
		manager = new LastChangeAwareServiceManager<Transport>(service, parser()) {
			protected Transport createServiceInstance() {
				return new Transport();
			}
		};
		service.setManager(manager);
		upnp = startLoopback(new LocalDevice(new DeviceIdentity(udn("renderer", friendlyName)),
				new UDADeviceType("MediaRenderer", 1), details(friendlyName, "Renderer"), service));
		ticker = new Thread("UpnpRendererStandIn-events") {
			public void run() {
				try {
					while (!isInterrupted()) {
						Thread.sleep(500);
						try {
							manager.getImplementation().tick();
							manager.fireLastChange();
						} catch (RuntimeException ex) {
							log(friendlyName, "events: " + ex);
						}
					}
				} catch (InterruptedException ex) {
				}
			}
		};
		ticker.setDaemon(true);
		ticker.start();
		log(friendlyName, "advertised as MediaRenderer:1 on 127.0.0.1");
	}

	public synchronized void stop() {
		if (ticker != null)
			ticker.interrupt();
		if (upnp != null)
			upnp.shutdown();
		upnp = null;
		log(friendlyName, "stopped");
	}

	/** Every command received so far: "SetAVTransportURI <uri>", "Play", "Pause", "Stop", "Seek <unit> <target>". */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
	}

	public TransportState getState() {
		return manager.getImplementation().state;
	}

	synchronized void note(String command) {
		received.add(command);
		log(friendlyName, command);
	}

	/** The AVTransport service: one player, instance 0. */
	public class Transport extends AbstractAVTransportService {
		String uri = "", metadata = "";
		long length = DEFAULT_LENGTH, position, playingSince;
		TransportState state = TransportState.NO_MEDIA_PRESENT;

		public Transport() {
			super(new LastChange(parser()));
		}

		public synchronized void setAVTransportURI(UnsignedIntegerFourBytes id, String uri, String metadata) {
			note("SetAVTransportURI " + uri);
			this.uri = uri;
			this.metadata = metadata == null ? "" : metadata;
			length = DEFAULT_LENGTH;
			try {
				String duration = new DIDLParser().parse(metadata).getItems().get(0).getFirstResource().getDuration();
				if (duration != null)
					length = ModelUtil.fromTimeString(duration) * 1000;
			} catch (Exception noDuration) {
			}
			getLastChange().setEventedValue(id, new AVTransportVariable.AVTransportURI(java.net.URI.create(uri)),
					new AVTransportVariable.AVTransportURIMetaData(this.metadata),
					new AVTransportVariable.CurrentTrackURI(java.net.URI.create(uri)),
					new AVTransportVariable.CurrentTrackMetaData(this.metadata),
					new AVTransportVariable.CurrentTrackDuration(time(length)),
					new AVTransportVariable.CurrentMediaDuration(time(length)));
			setState(TransportState.STOPPED);
			position = 0;
		}

		/**
		 * The speed argument is ignored and every Play runs at speed 1, while AVTransport has an
		 * error for a play speed the renderer does not support.
		 */
		public synchronized void play(UnsignedIntegerFourBytes id, String speed) throws AVTransportException {
			note("Play");
			if (uri.isEmpty())
				throw new AVTransportException(AVTransportErrorCode.NO_CONTENTS);
			if (position >= length)
				position = 0;
			setState(TransportState.PLAYING);
		}

		public synchronized void pause(UnsignedIntegerFourBytes id) throws AVTransportException {
			note("Pause");
			if (state != TransportState.PLAYING)
				throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
			setState(TransportState.PAUSED_PLAYBACK);
		}

		public synchronized void stop(UnsignedIntegerFourBytes id) {
			note("Stop");
			setState(uri.isEmpty() ? TransportState.NO_MEDIA_PRESENT : TransportState.STOPPED);
			position = 0;
		}

		public synchronized void seek(UnsignedIntegerFourBytes id, String unit, String target) throws AVTransportException {
			note("Seek " + unit + " " + target);
			// REL_TIME and ABS_TIME both set the position from the start of the one track. In
			// AVTransport, ABS_TIME counts from the start of the whole media, which is the same
			// here only because there is one track; other units such as TRACK_NR are refused.
			if (!unit.equals("REL_TIME") && !unit.equals("ABS_TIME"))
				throw new AVTransportException(AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED);
			long to = ModelUtil.fromTimeString(target) * 1000;
			if (uri.isEmpty() || to > length)
				throw new AVTransportException(AVTransportErrorCode.ILLEGAL_SEEK_TARGET);
			position = to;
			if (state == TransportState.PLAYING)
				playingSince = System.currentTimeMillis();
		}

		/** Moves the position on while playing; STOPPED at the end. */
		synchronized void tick() {
			if (state == TransportState.PLAYING && position() >= length) {
				setState(TransportState.STOPPED);
				position = length;
			}
		}

		long position() {
			return state == TransportState.PLAYING ? Math.min(length, position + System.currentTimeMillis() - playingSince) : position;
		}

		void setState(TransportState next) {
			position = position();
			playingSince = System.currentTimeMillis();
			if (next != state)
				log(friendlyName, "player " + next + " " + uri);
			state = next;
			getLastChange().setEventedValue(0, new AVTransportVariable.TransportState(state),
					new AVTransportVariable.CurrentTransportActions(getCurrentTransportActions(null)));
		}

		public synchronized MediaInfo getMediaInfo(UnsignedIntegerFourBytes id) {
			return new MediaInfo(uri, metadata, new UnsignedIntegerFourBytes(uri.isEmpty() ? 0 : 1), time(length), StorageMedium.NETWORK);
		}

		public synchronized TransportInfo getTransportInfo(UnsignedIntegerFourBytes id) {
			return new TransportInfo(state, TransportStatus.OK, "1");
		}

		public synchronized PositionInfo getPositionInfo(UnsignedIntegerFourBytes id) {
			// Track 1 is always reported and both positions are the same value. The relative and
			// absolute counters are Integer.MAX_VALUE, the value AVTransport uses for a counter
			// that is not implemented.
			return new PositionInfo(1, time(length), metadata, uri, time(position()), time(position()), Integer.MAX_VALUE, Integer.MAX_VALUE);
		}

		protected synchronized TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes id) {
			if (state == TransportState.PLAYING)
				return new TransportAction[] { TransportAction.Pause, TransportAction.Stop, TransportAction.Seek };
			if (state == TransportState.NO_MEDIA_PRESENT)
				return new TransportAction[0];
			return new TransportAction[] { TransportAction.Play, TransportAction.Stop, TransportAction.Seek };
		}

		/**
		 * Only instance 0 exists, but the id argument of the actions is never checked, so any
		 * InstanceID reaches the one player. AVTransport has an invalid InstanceID error for this
		 * case.
		 */
		public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
			return new UnsignedIntegerFourBytes[] { getDefaultInstanceID() };
		}

		public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes id) {
			return new DeviceCapabilities(new StorageMedium[] { StorageMedium.NETWORK });
		}

		public TransportSettings getTransportSettings(UnsignedIntegerFourBytes id) {
			return new TransportSettings();
		}

		// One URI, no playlist and no recording: the other actions are refused as a renderer without them does.
		public void setNextAVTransportURI(UnsignedIntegerFourBytes id, String uri, String metadata) throws AVTransportException {
			throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
		}
		public void next(UnsignedIntegerFourBytes id) throws AVTransportException {
			throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
		}
		public void previous(UnsignedIntegerFourBytes id) throws AVTransportException {
			throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
		}
		public void record(UnsignedIntegerFourBytes id) throws AVTransportException {
			throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
		}
		public void setPlayMode(UnsignedIntegerFourBytes id, String mode) throws AVTransportException {
			throw new AVTransportException(AVTransportErrorCode.PLAYMODE_NOT_SUPPORTED);
		}
		public void setRecordQualityMode(UnsignedIntegerFourBytes id, String mode) throws AVTransportException {
			throw new AVTransportException(AVTransportErrorCode.RECORDQUALITYMODE_NOT_SUPPORTED);
		}
	}

	/** jUPnP 2.7.1's parser names a schema its jar lacks and so fails off Android; the events are written without it. */
	static AVTransportLastChangeParser parser() {
		return new AVTransportLastChangeParser() {
			protected Source[] getSchemaSources() {
				return null;
			}
		};
	}

	static String time(long millis) {
		return ModelUtil.toTimeString(millis / 1000);
	}

	static UDN udn(String kind, String name) {
		return new UDN(UUID.nameUUIDFromBytes((kind + " stand-in " + name).getBytes(StandardCharsets.UTF_8)));
	}

	static DeviceDetails details(String name, String kind) {
		return new DeviceDetails(name, new ManufacturerDetails("Stand-In Devices"),
				new ModelDetails("UPnP " + kind + " Stand-In", "DLNA media " + kind.toLowerCase() + " stand-in", "1"));
	}

	/**
	 * A jUPnP service with the Jetty transports of the app's configuration, on the loopback interface and
	 * 127.0.0.1 only, with the device added (and so advertised).
	 */
	static UpnpService startLoopback(LocalDevice device) {
		UpnpService upnp = new UpnpServiceImpl(new AndroidUpnpServiceConfiguration() {
			protected NetworkAddressFactory createNetworkAddressFactory(int streamPort, int responsePort) {
				return new NetworkAddressFactoryImpl(streamPort, responsePort) {
					protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
						return iface.isUp() && iface.isLoopback();
					}

					protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
						return address instanceof Inet4Address && address.isLoopbackAddress();
					}
				};
			}
		});
		upnp.startup();
		upnp.getRegistry().addDevice(device);
		return upnp;
	}

	static void log(String name, String message) {
		System.err.println("UpnpRendererStandIn \"" + name + "\": " + message);
	}
}
