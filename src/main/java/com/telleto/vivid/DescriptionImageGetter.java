/*
 * Acts as the Html.ImageGetter for a site page. For each image source found, it adds one jupnp
 * video item to the site whose id, title and art URIs come from that source, backed by a
 * PosterVideoResource. It returns null, so nothing is drawn; only the items matter.
 */
package com.telleto.vivid;

import android.graphics.drawable.Drawable;
import android.text.Html;

import java.net.URI;
import java.net.URISyntaxException;

class DescriptionImageGetter implements Html.ImageGetter {
	final MediaSite site;

	DescriptionImageGetter(MediaSite mediaSite) {
		site = mediaSite;
	}

	@Override
	public Drawable getDrawable(String source) {
		org.jupnp.support.model.item.VideoItem item = new org.jupnp.support.model.item.VideoItem();

		item.setTitle(source);
		item.setParentID(site.getId());
		item.setId(source);

		try {
			URI uri = new URI(source);
			item.addProperty(new org.jupnp.support.model.DIDLObject.Property.UPNP.ALBUM_ART_URI(uri));	
			item.addProperty(new org.jupnp.support.model.DIDLObject.Property.UPNP.ICON(uri));
	
		} catch (URISyntaxException e) {
			// A malformed source still yields an item, just without album art or icon properties.
			e.printStackTrace();
		}
		
		final org.jupnp.support.model.Res res = new PosterVideoResource(this, source);
		// Advertises the resource as mp4 video fetched over HTTP GET.
		res.setProtocolInfo(new org.jupnp.support.model.ProtocolInfo(org.jupnp.support.model.Protocol.HTTP_GET, "*", "video/mp4", ""));
		item.addResource(res);
		
		site.addItem(item);
		
		return null;
	}
}
