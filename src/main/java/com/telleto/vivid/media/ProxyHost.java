/*
 * Contract for the local proxy: it turns stream keys into proxy, file, thumbnail and asset URLs,
 * and stores a StreamResolver for each registered path so that it can be looked up again.
 */
package com.telleto.vivid.media;

public interface ProxyHost {
	public String toLocalPath(String streamKey);
	public void register(String fullUrl, StreamResolver resolver);
	public StreamResolver getResolver(String path);
	public boolean isThumbnailUrl(String relativePath);
	public boolean isAssetUrl(String relativePath);
	public String getFileUrl(String streamKey);
	public String getThumbnailUrl(String streamKey);
	public String getAssetUrl(String streamKey);
	public String getProxyUrl(String streamKey);
}
