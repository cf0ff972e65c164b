/*
 * Runnable that empties the given downloader's memory caches when posted and run.
 */
package com.telleto.vivid;

class CacheClearTask implements Runnable {
	final ImageDownloader owner;

	CacheClearTask(ImageDownloader imageDownloader) {
		owner = imageDownloader;
	}

	@Override
	public void run() {
		owner.clearCache();
    }
}
