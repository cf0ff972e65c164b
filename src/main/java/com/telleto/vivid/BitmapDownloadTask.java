/*
 * An AsyncTask that downloads one bitmap off the UI thread and delivers it on the UI thread to the
 * owning ImageDownloader's cache, the target ImageView and the listener. It holds the view only
 * weakly, so a view that is discarded mid-download is not kept alive.
 */
package com.telleto.vivid;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
    String url;
    
    final ImageDownloader owner;
    /**
     * The -1 defaults remain when no view is given. Layout constants such as wrap or match parent
     * are not positive, and in SYSTEM_CACHED mode scaling happens only when both sizes are
     * positive.
     */
    int width = -1;
    int height = -1;
    private final WeakReference<ImageView> imageRef;

    public BitmapDownloadTask(ImageDownloader owner, ImageView imageView) {
    	super();
    	this.owner  = owner;
    	imageRef = new WeakReference<ImageView>(imageView);
    	if (imageView != null) {
    		this.width = imageView.getLayoutParams().width;
    		this.height = imageView.getLayoutParams().height;
    	}
    }

    protected Bitmap downloadInBackground(String... params) {
        Bitmap bitmap = null;
        if (isCancelled())
            return null;

        url = params[0];
        bitmap = owner.downloadBitmap(url, owner.mode, width, height);
        return bitmap;
    }

    /**
     * The URL leaves pendingTasks before the cancellation check, so a task that is cancelled but
     * still delivers is also removed.
     */
    protected void deliverResult(Bitmap bitmap) {
        synchronized (owner.pendingTasks) {
            owner.pendingTasks.remove(url);
        }
        if (isCancelled())
            return;

        // In SYSTEM_CACHED mode memory caching needs cacheEnabled; every other mode always caches.
        if (owner.mode != LoadMode.SYSTEM_CACHED || owner.cacheEnabled)
        	owner.cacheBitmap(url,  bitmap);

        if (imageRef != null && bitmap != null) {
            ImageView imageView = imageRef.get();
            // In CORRECT and SYSTEM_CACHED modes the view must still be tagged with this task, so
            // a view reused for another URL is not overwritten. Other modes set the bitmap
            // unconditionally.
            if (imageView != null && ((this == ImageDownloader.getTask(imageView)) 
            		|| (owner.mode != LoadMode.CORRECT && owner.mode != LoadMode.SYSTEM_CACHED)))
                imageView.setImageBitmap(bitmap);
        }
        
        // Reached only when not cancelled; the bitmap may be null after a failed download.
        if (owner.listener != null)
            owner.listener.onBitmapLoaded(url,  bitmap);
    }

	@Override
	protected Bitmap doInBackground(String... params) {
		return downloadInBackground(params);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		deliverResult( bitmap);
	}

}
