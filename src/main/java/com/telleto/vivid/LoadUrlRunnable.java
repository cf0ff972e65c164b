/*
 * Opens a URL as a new web page on MainActivity's view manager, tied to a known media site when
 * the URL's host matches one from VividApp.
 */
package com.telleto.vivid;

import android.net.Uri;

import com.telleto.vivid.views.MediaWebView;

import java.net.URL;

class LoadUrlRunnable implements Runnable
{
	final MainActivity activity;
	final String url;
	final VividApp app;
	
	LoadUrlRunnable(MainActivity activity, String url, VividApp app)
	{
		this.activity = activity;
		this.url = url;
		this.app = app;
	}
	
	@Override
	public void run() {
		// The load is skipped when the previous page is a web view already showing this URL,
		// compared ignoring case.
		if (activity.viewManager.getPreviousPage() instanceof MediaWebView)
		{
			MediaWebView mwp = (MediaWebView)activity.viewManager.getPreviousPage();
			if (mwp.getWebView() != null && mwp.getWebView().getUrl() != null && mwp.getWebView().getUrl().equalsIgnoreCase(url))
				return;
		}
		
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		MediaSite site = app.findSite(host);
		
		// An unknown host gets a fresh MediaSite named after the URL's host; if java.net.URL
		// rejects the string, the exception is swallowed and the site stays unnamed.
		if (site == null)
		{
			site = new MediaSite();
			try
			{
				URL u = new URL(url);
				site.setName(u.getHost());
			} catch (Exception ex) {}
		}
		
		MediaWebView mwp = new MediaWebView(activity);
		mwp.setMediaSite(site, url);
		
		activity.viewManager.replacePage(mwp);
	}
}
