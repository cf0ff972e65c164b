/*
 * Reacts to changes of the active playback renderer by updating the device menu icon; exceptions
 * are printed, not thrown.
 */
package com.telleto.vivid;

import com.telleto.vivid.devices.ActiveListener;
import com.telleto.vivid.lite.chromecast.R;

class RendererListener implements ActiveListener
{

	final MainActivity activity;
	
	RendererListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
		@Override
		public void onActiveRendererChanged(org.jupnp.model.meta.Device ri) {
			try {
				MainActivity.logger.info("updating active renderer");
				
				// When no renderer is active, the default tv icon is restored; otherwise the icon
				// loads asynchronously through RendererIconTask.
				if (ri == null) {
					activity.setMenuItemIcon(R.id.device, activity.getResources().getDrawable(R.drawable.tv));
				}
				else {
					new RendererIconTask(this).execute(ri);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
