/*
 * Loads bitmaps for ImageViews, checking three tiers in order: an LRU map, soft references to
 * bitmaps evicted from it, and PNG files in a static cache directory. On a miss, startLoad either
 * downloads on the caller's thread or starts a BitmapDownloadTask. The task is tagged on the view
 * through a DownloadDrawable so a later request for another URL can cancel it. pendingTasks maps
 * each URL to its running task under its own lock. Each displayImage call restarts a five-minute
 * timer that clears both memory tiers.
 */
package com.telleto.vivid;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads images, possibly in the background.
 * Keeps loaded images in an in-memory LRU cache whose evicted entries
 * are held through soft references, and can also store images in a
 * disk-based cache directory.
 */
public class ImageDownloader {

	/**
	 * Static and shared by all instances; until set to an existing directory, getCacheFile returns
	 * null and disk caching is off.
	 */
	public static void setCacheDir(File cacheDir) {
		ImageDownloader.cacheDir = cacheDir;
	}
	private static File cacheDir;
	/**
	 * Static and shared; LruBitmapMap fills it on eviction and clearCache empties it.
	 */
	final static ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = 
			new ConcurrentHashMap<String, SoftReference<Bitmap>>(15);
	BitmapListener listener;
	LoadMode mode = LoadMode.NO_ASYNC_TASK;
	/**
	 * Read only by BitmapDownloadTask, which checks it only in SYSTEM_CACHED mode.
	 */
	boolean cacheEnabled = false;
	/**
	 * Keyed by URL, so starting a second task for the same URL replaces the first entry.
	 */
	HashMap<String, AsyncTask> pendingTasks = new HashMap<String, AsyncTask>();
	/**
	 * Null bitmaps are not cached; this lock is shared with getCachedBitmap.
	 */
	void cacheBitmap(String url, Bitmap b) {
		if (b != null)
		synchronized(lruCache) {
			lruCache.put( url, b);
		}
	}
	
	/**
	 * Reads the view's tag, not its drawable, and returns null when there is no placeholder or its
	 * task was collected.
	 */
	static BitmapDownloadTask getTask(ImageView imageView) {
		if (imageView != null) {
			Object drawable = imageView.getTag();
			if (drawable instanceof DownloadDrawable) {
				DownloadDrawable downloadedDrawable = (DownloadDrawable)drawable;
				return downloadedDrawable.getTask();
			}			
		}
		return null;
	}
	
	@SuppressLint("NewApi")
    private void startLoad(String url, ImageView imageView) {
		// A false result means this URL is already loading into this view, so nothing new starts.
		if (url == null || ! cancelIfDifferent(url, imageView) ) 
			return;

		switch (mode) {
		case NO_ASYNC_TASK:
			// Runs on the caller's thread; measured sizes are 0 before layout, and this mode's
			// download path does not scale anyway.
			Bitmap bitmap = downloadBitmap(url, mode, imageView != null ? imageView.getMeasuredWidth() : 0, imageView != null ? imageView.getMeasuredHeight() : 0);
		    cacheBitmap(url, bitmap);
		
		    if (imageView != null && bitmap != null) {
		        imageView.setImageBitmap(bitmap);
		    }
            if (listener != null)
                listener.onBitmapLoaded(url,  bitmap);
		   		        
			break;
			
		case CORRECT:
        case SYSTEM_CACHED:
            // The tag is set before execution so deliverResult can recognize this task as the
            // view's current one.
            BitmapDownloadTask task = new BitmapDownloadTask(this, imageView);
            DownloadDrawable downloadedDrawable = new DownloadDrawable(task);
            if (imageView != null && downloadedDrawable != null)
                imageView.setTag(downloadedDrawable);
            
			synchronized(pendingTasks) {
				pendingTasks.put(url, task);
			}
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			break;
        // No tag is set here, so cancelIfDifferent cannot find or cancel this task later.
        case NO_DOWNLOADED_DRAWABLE:
            if (imageView != null) {
                imageView.setMinimumHeight(156);
            }
            BitmapDownloadTask ambulenceTask = new BitmapDownloadTask(this, imageView);
            synchronized(pendingTasks) {
                pendingTasks.put(url, ambulenceTask);
            }
            ambulenceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            break;
		}
	}
	
	/**
	 * Access-ordered, so iteration runs from least to most recently used; LruBitmapMap moves
	 * entries beyond 30 into softCache.
	 */
	private final HashMap<String, Bitmap> lruCache = 
			new LruBitmapMap(this, 15, 0.75f, true);
	
 
	private Bitmap getCachedBitmap(String url) {
		Bitmap bitmap;
		synchronized(lruCache) {
			bitmap = lruCache.get( url );
			if (bitmap != null) {
				// move item to the most recently used end of the map.
				lruCache.remove(url);
				lruCache.put(url, bitmap);
				return bitmap;
			}
		}
		
		// Second tier: entries that were evicted from the LRU map but whose bitmap has not yet
		// been reclaimed.
		SoftReference<Bitmap> bitmapReference = softCache.get(url);	
		if (bitmapReference != null) {
			bitmap = bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			}
			// Drops the dead reference so later lookups skip it.
			softCache.remove(url);
		}
		
		// A bitmap decoded from disk is returned without being put back into memory.
		try {
			File cacheFile = getCacheFile(url);
			if (cacheFile != null && cacheFile.exists()) {
				bitmap = BitmapFactory.decodeFile( cacheFile.getAbsolutePath() );		
			}
			else
				bitmap = null;
		}
		catch (OutOfMemoryError e) {
			bitmap = null; 
		}
		catch (Exception e) {
			bitmap = null;
		}
		
		return bitmap;
	}


	/**
	 * new Handler() binds to the constructing thread's Looper, which must exist.
	 */
	private final Handler handler  = new Handler();
    private final Runnable clearRunnable = new CacheClearTask(this);	
	private void scheduleCacheClear() {
		// Removing first means each call restarts the countdown of 1000 * 60 * 5 = 300000 ms, so
		// caches clear only after five quiet minutes.
		handler.removeCallbacks(clearRunnable);
		handler.postDelayed(clearRunnable, 1000 * 60 * 5);
	}

	/**
	 * Returns true when the view has no task, or when its task is for another URL, which is then
	 * cancelled. For example, a view loading "a" asked for "b" cancels the "a" task and returns
	 * true.
	 */
	private static boolean cancelIfDifferent(String url, ImageView imageView) {
		boolean shouldStart = true;
		BitmapDownloadTask bitmapDownloaderTask = getTask(imageView);
		if (bitmapDownloaderTask != null) {
			String downloadUrl = bitmapDownloaderTask.url;
			if ((downloadUrl == null) || (!downloadUrl.equals(url))) { 
				bitmapDownloaderTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				shouldStart = false;
			}
		}
		return shouldStart;
	}

	/**
	 * In SYSTEM_CACHED mode the bitmap is fetched through HttpURLConnection with caching on,
	 * scaled, and maybe written to disk. Other modes use an Apache client and return null on any
	 * non-200 status or failure.
	 */
	public Bitmap downloadBitmap(String url, LoadMode mode, int width, int height) {
		final HttpClient client;
		
		if (mode == LoadMode.SYSTEM_CACHED) {
	        HttpURLConnection connection = null;
	        try {
	            URL aURL = new URL(url);
	            connection = (HttpURLConnection) aURL.openConnection();
	            connection.setUseCaches(true);
	            connection.setDoInput(true);

	            InputStream istream = connection.getInputStream();
	            if(istream != null){
	                Bitmap b = BitmapFactory.decodeStream(istream);
	                if (width > 0 && height > 0) 
	                	b = MediaUtils.scaleBitmap(b, width, height);
	                istream.close();
	                
	                String host = aURL.getHost().toLowerCase();
	                try {
	                	// Only hosts starting with www or ending in net, com or tv are written to
	                	// the disk cache.
	                	if (host.startsWith("www") || host.endsWith("net") || host.endsWith("com") || host.endsWith("tv")) {
	                		File cacheFile = getCacheFile(url);
	                		if (cacheFile != null && b != null) {
		                		try (FileOutputStream out = new FileOutputStream( cacheFile )) {
		                			// PNG is lossless, so the quality value of 100 is ignored.
		                			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		                		}
	                		}
	                	}
	                }
	                catch (Exception e) {
	                	Log.w("ImageDownloader", "could not write to cache " + url, e);
	                	System.gc();
	                }
	                
	                return b;
	            }
	         } catch (MalformedURLException e) {
	             Log.w("ImageDownloader","Incorrect URL: " + url);
	         } catch (IOException e) {
	            Log.w("ImageDownloader","I/O error while retrieving bitmap from " + url, e);
	        } catch (Exception e) {
	            Log.w("ImageDownloader", "Error while retrieving bitmap from " + url, e);
	        } catch (OutOfMemoryError e) {
	        	Log.w("ImageDownloader", "Error while retrieving bitmap from " + url, e);
	        	System.gc();
	        }
	        finally {
	            if (connection != null) {
	                connection.disconnect();
	            }
	        }    	
			return null;
		}
		
		// DefaultHttpClient is used for the synchronous mode; the AndroidHttpClient made otherwise
		// must be closed, which the final block does.
		if (mode == LoadMode.NO_ASYNC_TASK) {
			client = new DefaultHttpClient();
		}
		else {
			client = AndroidHttpClient.newInstance("Android");
		}
		final HttpGet getRequest = new HttpGet(url);

		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) { 
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent(); 
					// Wrapped so each skip the decoder makes advances the full amount.
					return BitmapFactory.decodeStream(new FullSkipInputStream(inputStream));
				} finally {
					if (inputStream != null) {
						inputStream.close();  
					}
					// Consumes the remaining entity content after the stream is closed.
					entity.consumeContent();
				}
			}
		} catch (IOException e) {
			// Every failure aborts the request and falls through to return null.
			getRequest.abort();
		} catch (IllegalStateException e) {
			getRequest.abort();
		} catch (Exception e) {
			getRequest.abort();
		} finally {
			if ((client instanceof AndroidHttpClient)) {
				((AndroidHttpClient) client).close();
			}
		}
		return null;
	}
	public File getCacheFile(String url) {
		if (cacheDir != null && cacheDir.exists()) {
			// The file name comes from the URL's hash code; a hash of -42 gives "c-42.png".
			return new File(cacheDir.getAbsolutePath() + File.separator + "c" + url.hashCode() + ".png");
		}
		return null;
		
	}
	
	/**
	 * Clears only the memory tiers; disk files remain.
	 */
	public void clearCache() {
		lruCache.clear();
		softCache.clear();
	}

	public void setListener(BitmapListener listener) {
		this.listener = listener;
	}

	/**
	 * Changing mode also drops the memory caches.
	 */
	public void setMode(LoadMode mode) {
		this.mode  = mode;
		clearCache();
	}
	
	public void displayImage(String url, ImageView imageView) {
		scheduleCacheClear();
		
		Bitmap bitmap = getCachedBitmap(url);

		if (bitmap == null) {
			startLoad(url, imageView);
		} else {
			// On a cache hit, this still cancels a tagged task for another URL so it cannot later
			// overwrite this bitmap.
			cancelIfDifferent(url, imageView);
			if (imageView != null && bitmap != null) 
				imageView.setImageBitmap(bitmap);
			if (listener != null)
				listener.onBitmapLoaded(url,  bitmap);
		}

	}

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled  = cacheEnabled;
	}

    /**
     * An unknown URL does nothing; cancel(true) may interrupt the worker thread.
     */
    public void cancelDownload(String url) {
        if (pendingTasks.containsKey(url))
            pendingTasks.get(url).cancel(true);
    }
}
