package com.telleto.vivid.mediaserver;

import com.telleto.vivid.media.ProxyHost;
import com.telleto.vivid.media.StreamResolver;

import java.util.HashMap;

/**
 * Translates between internal URIs and system specific paths
 * 
 *
 */
class MediaUrlResolver implements ProxyHost {
	
	final MediaServerConnection connection;
	final MediaServerServiceImpl service;
	HashMap<String, StreamResolver> resources;

	/**
	 * Assign source server to an instance of this URL mapper
	 */
	MediaUrlResolver(MediaServerConnection connection, MediaServerServiceImpl service) {
		this.connection = connection;
		this.service = service;
		resources = new HashMap<String, StreamResolver>();
	}

	/**
	 * Strips a trailing /DLNA and the server path prefix from a URL path
	 * 
	 * @param path
	 *            a server URL path
	 * @return the translated path
	 */
	@Override
	public String toLocalPath(String path) {

		// Example: "/content/42/DLNA" becomes "/content/42", then "42". Checks run in the order
		// thumbnail, asset, content, socket, proxy, and only the first matching prefix is
		// stripped. A path that matches none is returned unchanged. The cut lengths use these
		// literals while the checks use the connection's fields, so the two must match.
		if (path.endsWith("/DLNA"))
			path = path.substring(0, path.length() - "/DLNA".length());

		if (isThumbnailUrl(path))
			path = path.substring("/thumbnail/".length());

		else if (isAssetUrl(path))
			path = path.substring("/asset/".length());

		else if (isContentUrl(path))
			path = path.substring("/content/".length());

		else if (isSocketUrl(path))
			path = path.substring("/socket/".length());

		else if (isProxyUrl(path))
			path = path.substring("/proxy/".length());

		return path;
	}

	/**
	 * Register a stream resolver to expose media item sourced from a proxy
	 */
	@Override
	public void register(String path, StreamResolver resolver) {
		// A later registration for the same path replaces the earlier resolver.
		resources.put(path, resolver);
	}

	@Override
	public String getFileUrl(String path) {
		return connection.createAbsoluteUrl(connection.contentPath, path);
	}

	@Override
	public String getThumbnailUrl(String path) {
		return connection.createAbsoluteUrl(connection.thumbnailPath, path);
	}

	@Override
	public String getAssetUrl(String path) {
		return connection.createAbsoluteUrl(connection.assetPath, path);
	}

	@Override
	public String getProxyUrl(String path) {
		return connection.createAbsoluteUrl(connection.proxyPath, path);
	}

	@Override
	public boolean isThumbnailUrl(String path) {
		return path.startsWith(connection.thumbnailPath);
	}

	@Override
	public boolean isAssetUrl(String path) {
		return path.startsWith(connection.assetPath);
	}

	@Override
	public StreamResolver getResolver(String path) {
		// Returns null for a path that was never registered.
		return resources.get(path);
	}

	public boolean isContentUrl(String path) {
		return path.startsWith(connection.contentPath);
	}

	public boolean isSocketUrl(String path) {
		return path.startsWith(connection.socketPath);
	}

	public boolean isProxyUrl(String path) {
		return path.startsWith(connection.proxyPath);
	}
}
