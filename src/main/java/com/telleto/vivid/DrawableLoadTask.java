/*
 * Loads a device's icon as an AsyncTask. Loading runs on a background thread and the result is
 * placed into the given ImageView on the UI thread.
 */
package com.telleto.vivid;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

class DrawableLoadTask extends AsyncTask<org.jupnp.model.meta.Device, Integer, Drawable> {
    final TransportView owner;
    final ImageView imageView;

    DrawableLoadTask(TransportView screen, ImageView imageView) {
        this.owner = screen;
        this.imageView = imageView;
    }

    @Override
    protected Drawable doInBackground(org.jupnp.model.meta.Device... params) {
        return loadDrawable(params);
    }

    protected Drawable loadDrawable(org.jupnp.model.meta.Device... params) {
        // Only the first device passed to execute is used.
        return MediaUtils.loadDeviceIcon(owner.getContext(), params[0]);
    }

    @Override
    protected void onPostExecute(Drawable result) {
        showDrawable(result);
    }

    protected void showDrawable(Drawable result) {
        // A null result clears the view's current image.
        imageView.setImageDrawable(result);
    }

}
