// Stand-in for Google Play services' RemoteMediaPlayer, with its MediaChannelResult and listeners: sends media
// commands to the receiver and keeps the media status the receiver reports on the media namespace (registered with
// Cast.CastApi.setMessageReceivedCallbacks(client, getNamespace(), this)).
package com.google.android.gms.cast;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {
	static final String NAMESPACE = "urn:x-cast:com.google.cast.media";
	static final String META = "meta.";

	private OnStatusUpdatedListener statusListener;
	private OnMetadataUpdatedListener metadataListener;
	private MediaStatus status;
	private long statusTime;

	public RemoteMediaPlayer() {
	}

	public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
		statusListener = listener;
	}

	public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
		metadataListener = listener;
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	/** The last reported position, advanced by the time since while playing. */
	public synchronized long getApproximateStreamPosition() {
		if (status == null)
			return 0;
		long position = status.position;
		if (status.playerState == MediaStatus.PLAYER_STATE_PLAYING) {
			position += (System.nanoTime() - statusTime) / 1000000L;
			if (status.mediaInfo != null && status.mediaInfo.duration > 0 && position > status.mediaInfo.duration)
				position = status.mediaInfo.duration;
		}
		return position;
	}

	public synchronized MediaStatus getMediaStatus() {
		return status;
	}

	public synchronized MediaInfo getMediaInfo() {
		return status == null ? null : status.mediaInfo;
	}

	public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
		return command(client, "PAUSE", new LinkedHashMap<String, String>());
	}

	public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
		return command(client, "STOP", new LinkedHashMap<String, String>());
	}

	public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
		return command(client, "PLAY", new LinkedHashMap<String, String>());
	}

	/** To a position in milliseconds. */
	public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("position", String.valueOf(position));
		return command(client, "SEEK", fields);
	}

	public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo info, boolean autoplay) {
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

	private PendingResult<MediaChannelResult> command(GoogleApiClient client, String verb, Map<String, String> fields) {
		return DeviceConnection.of(client).request(verb, fields, new DeviceConnection.Result<MediaChannelResult>() {
			public MediaChannelResult make(Map<String, String> reply) {
				return new MediaChannelResult(DeviceConnection.status(reply));
			}
		});
	}

	/** A MEDIA_STATUS from the receiver: keeps it and tells the listeners. */
	@Override
	public void onMessageReceived(CastDevice device, String namespace, Map<String, String> msg) {
		// Here the message arrives as a map of string fields, while the library's
		// MessageReceivedCallback gets it as a JSON string.
		MediaInfo info = null;
		if (msg.get("contentId") != null) {
			MediaMetadata metadata = null;
			if (msg.get("metadataType") != null) {
				metadata = new MediaMetadata(Integer.parseInt(msg.get("metadataType")));
				for (Map.Entry<String, String> e : msg.entrySet())
					if (e.getKey().startsWith(META))
						metadata.putString(e.getKey().substring(META.length()), e.getValue());
				if (msg.get("images") != null)
					for (String url : msg.get("images").split("\n"))
						metadata.addImage(new WebImage(Uri.parse(url)));
			}
			info = new MediaInfo(msg.get("contentId"), msg.get("contentType"), Integer.parseInt(msg.get("streamType")),
					metadata, Long.parseLong(msg.get("duration")));
		}
		String state = msg.get("state");
		int playerState = "IDLE".equals(state) ? MediaStatus.PLAYER_STATE_IDLE
				: "PLAYING".equals(state) ? MediaStatus.PLAYER_STATE_PLAYING
				: "PAUSED".equals(state) ? MediaStatus.PLAYER_STATE_PAUSED
				: "BUFFERING".equals(state) ? MediaStatus.PLAYER_STATE_BUFFERING : MediaStatus.PLAYER_STATE_UNKNOWN;
		boolean metadataChanged;
		synchronized (this) {
			MediaInfo old = status == null ? null : status.mediaInfo;
			metadataChanged = info == null ? old != null : old == null || !info.toString().equals(old.toString());
			status = new MediaStatus(playerState, msg.get("idleReason"), Long.parseLong(msg.get("position")), info);
			statusTime = System.nanoTime();
		}
		if (metadataChanged && metadataListener != null)
			metadataListener.onMetadataUpdated();
		if (statusListener != null)
			statusListener.onStatusUpdated();
	}

	/** The outcome of a media command. */
	public static final class MediaChannelResult implements Result {
		final Status status;

		MediaChannelResult(Status status) {
			this.status = status;
		}

		@Override
		public Status getStatus() {
			return status;
		}
	}

	/** Called on the main thread. */
	public interface OnStatusUpdatedListener {
		void onStatusUpdated();
	}

	/** Called on the main thread. */
	public interface OnMetadataUpdatedListener {
		void onMetadataUpdated();
	}
}
