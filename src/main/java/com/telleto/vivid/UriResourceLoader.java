/*
 * Stream resolver that ignores the requested url and opens the stored content URI through the
 * app's content resolver, pairing the stream with the stored item. If opening fails, the error is
 * printed and null is returned.
 */
package com.telleto.vivid;

import android.net.Uri;

import com.telleto.vivid.media.StreamResolver;
import com.telleto.vivid.media.StreamResult;

import java.io.InputStream;

import org.jupnp.support.model.item.Item;

class UriResourceLoader implements StreamResolver {
	
	final Uri uri;
	final Item item;
	final MainActivity activity;
	
	UriResourceLoader(MainActivity host, Uri srcUri, Item ms)
	{
		this.activity = host;
		uri = srcUri;
		item = ms;
	}
	
	@Override
	public StreamResult resolve(String url)
	{
		StreamResult result = null;
		
		try
		{
			InputStream is = activity.getApplicationContext().getContentResolver().openInputStream(uri);
			result = new StreamResult(is, item);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
