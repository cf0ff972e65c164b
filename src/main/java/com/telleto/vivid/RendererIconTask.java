/*
 * Loads a renderer's icon off the UI thread and shows it on the device menu item; RendererListener
 * starts one for each new active renderer.
 */
package com.telleto.vivid;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.telleto.vivid.lite.chromecast.R;

class RendererIconTask extends AsyncTask<org.jupnp.model.meta.Device, Integer, Drawable>{

		RendererIconTask(RendererListener sink)
		{
			this.listener = sink;
		}

		final RendererListener listener;
		 protected Drawable loadRendererIcon(org.jupnp.model.meta.Device... devices) {
			// Only the first device passed to execute is used.
			return MediaUtils.loadDeviceIcon(listener.activity, devices[0]);
		     
		 }

		 protected void setRendererIcon(Drawable icon) {
			 if (icon instanceof BitmapDrawable)
			 {
				 BitmapDrawable bd = (BitmapDrawable)icon;
				 // larger icons on high density screens
				 int s = listener.activity.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH ? 64 : 32;
				 if (bd.getIntrinsicHeight() != s)
				 {
					 bd = new BitmapDrawable(listener.activity.getResources(), MediaUtils.scaleBitmap(bd.getBitmap(), s, s));
					 icon = bd;
				 }
			 }
			 listener.activity.setMenuItemIcon(R.id.device, icon);
		     
		 }
		 
		 @Override
		 protected Drawable doInBackground(org.jupnp.model.meta.Device... devices) {
		     return loadRendererIcon(devices);
		 }

		 @Override
		 protected void onPostExecute(Drawable icon) {
			 setRendererIcon(icon);
		 }
	}
