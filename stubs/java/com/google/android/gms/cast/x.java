// Stand-in for Google Play services' RemoteMediaPlayer: sends media commands to the receiver and keeps the
// media status the receiver reports on the media namespace (registered with a_2.c.a(client, d(), this)).
package com.google.android.gms.cast;

import android.net.Uri;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.images.WebImage;

import java.util.LinkedHashMap;
import java.util.Map;

public class x implements a_2.MessageReceivedCallback {
	static final String NAMESPACE = "urn:x-cast:com.google.cast.media";
	static final String META = "meta.";

	private ag statusListener;
	private af metadataListener;
	private v status;
	private long statusTime;

	public x() {
	}

	/** setOnStatusUpdatedListener */
	public void a(ag listener) {
		statusListener = listener;
	}

	/** setOnMetadataUpdatedListener */
	public void a(af listener) {
		metadataListener = listener;
	}

	/** getNamespace */
	public String d() {
		return NAMESPACE;
	}

	/** getApproximateStreamPosition: the last reported position, advanced by the time since while playing. */
	public synchronized long a() {
		if (status == null)
			return 0;
		long position = status.position;
		if (status.playerState == 2) {
			position += (System.nanoTime() - statusTime) / 1000000L;
			if (status.mediaInfo != null && status.mediaInfo.duration > 0 && position > status.mediaInfo.duration)
				position = status.mediaInfo.duration;
		}
		return position;
	}

	/** getMediaStatus */
	public synchronized v b() {
		return status;
	}

	/** getMediaInfo */
	public synchronized r c() {
		return status == null ? null : status.mediaInfo;
	}

	/** pause */
	public PendingResult<ae> a(GoogleApiClient client) {
		return command(client, "PAUSE", new LinkedHashMap<String, String>());
	}

	/** stop */
	public PendingResult<ae> b(GoogleApiClient client) {
		return command(client, "STOP", new LinkedHashMap<String, String>());
	}

	/** play */
	public PendingResult<ae> c(GoogleApiClient client) {
		return command(client, "PLAY", new LinkedHashMap<String, String>());
	}

	/** seek, to a position in milliseconds */
	public PendingResult<ae> a(GoogleApiClient client, long position) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("position", String.valueOf(position));
		return command(client, "SEEK", fields);
	}

	/** load */
	public PendingResult<ae> a(GoogleApiClient client, r info, boolean autoplay) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("autoplay", String.valueOf(autoplay));
		fields.put("contentId", info.contentId);
		fields.put("contentType", info.contentType);
		fields.put("streamType", String.valueOf(info.streamType));
		if (info.metadata != null) {
			fields.put("metadataType", String.valueOf(info.metadata.mediaType));
			for (Map.Entry<String, String> e : info.metadata.values.entrySet())
				fields.put(META + e.getKey(), e.getValue());
			StringBuilder images = new StringBuilder();
			for (WebImage image : info.metadata.images)
				images.append(images.length() > 0 ? "\n" : "").append(image.getUrl());
			if (images.length() > 0)
				fields.put("images", images.toString());
		}
		return command(client, "LOAD", fields);
	}

	private PendingResult<ae> command(GoogleApiClient client, String verb, Map<String, String> fields) {
		return DeviceConnection.of(client).request(verb, fields, new DeviceConnection.Result<ae>() {
			public ae make(Map<String, String> reply) {
				return new ae(DeviceConnection.status(reply));
			}
		});
	}

	/** A MEDIA_STATUS from the receiver: keeps it and tells the listeners. */
	@Override
	public void onMessageReceived(CastDevice device, String namespace, Map<String, String> msg) {
		r info = null;
		if (msg.get("contentId") != null) {
			t metadata = null;
			if (msg.get("metadataType") != null) {
				metadata = new t(Integer.parseInt(msg.get("metadataType")));
				for (Map.Entry<String, String> e : msg.entrySet())
					if (e.getKey().startsWith(META))
						metadata.a(e.getKey().substring(META.length()), e.getValue());
				if (msg.get("images") != null)
					for (String url : msg.get("images").split("\n"))
						metadata.a(new WebImage(Uri.parse(url)));
			}
			info = new r(msg.get("contentId"), msg.get("contentType"), Integer.parseInt(msg.get("streamType")),
					metadata, Long.parseLong(msg.get("duration")));
		}
		String state = msg.get("state");
		int playerState = "IDLE".equals(state) ? 1 : "PLAYING".equals(state) ? 2 : "PAUSED".equals(state) ? 3
				: "BUFFERING".equals(state) ? 4 : 0;
		boolean metadataChanged;
		synchronized (this) {
			r old = status == null ? null : status.mediaInfo;
			metadataChanged = info == null ? old != null : old == null || !info.toString().equals(old.toString());
			status = new v(playerState, msg.get("idleReason"), Long.parseLong(msg.get("position")), info);
			statusTime = System.nanoTime();
		}
		if (metadataChanged && metadataListener != null)
			metadataListener.a();
		if (statusListener != null)
			statusListener.a();
	}
}
