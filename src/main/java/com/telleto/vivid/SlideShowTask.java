/*
 * Keeps its place in the item list across ticks; the list is only read, never changed.
 */
package com.telleto.vivid;

import java.util.List;
import java.util.TimerTask;

/**
 * One slide per timer tick: sends the next image of the list to the renderer and starts over
 * after the last one. Runs on the timer thread; sendMedia is also called from the UPnP callback
 * threads.
 */
class SlideShowTask extends TimerTask {
	final TransportView transport;
	final List<org.jupnp.support.model.item.Item> items;
	/**
	 * Index of the next entry to try, always kept below items.size().
	 */
	int next;

	SlideShowTask(TransportView transport, List<org.jupnp.support.model.item.Item> items) {
		this.transport = transport;
		this.items = items;
	}

	@Override
	public void run() {
		// Entries that are not images are passed over; a list without images sends nothing.
		for (int tries = 0; tries < items.size(); tries++) {
			// The modulo keeps the index in range if the list has shrunk. Example: for image,
			// audio, image with next at 1, the audio entry is passed over and next becomes 2. The
			// image at 2 is then sent and next wraps to 0.
			org.jupnp.support.model.item.Item item = items.get(next % items.size());
			next = (next + 1) % items.size();
			if (item instanceof org.jupnp.support.model.item.ImageItem) {
				// Sent the way playItem sends it, without playItem's stopSlideShow, which would
				// end the show after the first slide.
				String url = item.getFirstResource().getValue();
				transport.sendMedia(transport.getContext(), url, url, item, null, 0, null);
				return;
			}
		}
	}
}
