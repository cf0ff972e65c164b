package com.telleto.vivid;

import android.graphics.drawable.Drawable;
import android.text.Html;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Used only for its side effect: each image source in the page becomes an item of the site.
 * Returning null means no drawable is rendered.
 */
class DescriptionImageGetter implements Html.ImageGetter {
	final MediaSite site;

	DescriptionImageGetter(MediaSite mediaSite) {
		site = mediaSite;
	}

	@Override
	public Drawable getDrawable(String source) {
		// The source serves as both title and id, so repeated sources give items with the same id.
		b.d.a.g.e.b.m item = new b.d.a.g.e.b.m();

		item.setTitle(source);
		item.setParentID(site.getId());
		item.setId(source);

		try {
			URI uri = new URI(source);
			item.addProperty(new b.d.a.g.e.ab(uri));	
			item.addProperty(new b.d.a.g.e.ak(uri));
	
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		final b.d.a.g.e.br res = new PosterVideoResource(this, source);
		// Every resource is advertised as video/mp4 over HTTP GET, whatever the source points to.
		res.setProtocolInfo(new b.d.a.g.e.bn(b.d.a.g.e.bm.HTTP_GET, "*", "video/mp4", ""));
		item.addResource(res);
		
		site.addItem(item);
		
		return null;
	}
}
