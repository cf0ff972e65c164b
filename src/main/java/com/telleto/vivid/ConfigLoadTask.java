/*
 * Loads the remote configuration XML in the background and fills shared fields on the app object
 * with settings, featured sites and categories. The pull parser is kept on the app: an existing
 * one is reused, and otherwise a new one is opened over a connection to the media sites URL, with
 * gzip decoding when the server reports it. Reading stops at the MediaSites tag, where a
 * MediaSitesParseTask is started to carry on with the same parser. Once parsing succeeds the app
 * is marked ready, and back on the UI thread every queued ready callback runs once before the
 * queue is cleared.
 */
package com.telleto.vivid;

import android.os.AsyncTask;

import com.telleto.AppLog;
import com.telleto.vivid.lite.chromecast.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class ConfigLoadTask extends AsyncTask<Void, Void, Void> {
	
	/**
	 * App object whose fields receive the parsed values and whose parser is shared with
	 * MediaSitesParseTask.
	 */
	final VividApp app;
	
	ConfigLoadTask(VividApp app)
	{
		this.app = app;
	}

	@Override
	protected Void doInBackground(Void... unused)
	{
		try
		{
			// An existing parser is reused at its current position; a connection is opened only
			// when none is set.
			if (app.parser == null)
			{
				// With no URL configured nothing is loaded and ready stays unset, but the finally
				// block still clears loading.
				if (app.mediaSitesUrl == null || app.mediaSitesUrl.length() == 0)
					return null;

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				app.parser = factory.newPullParser();

				URL homepageUrl = new URL(app.mediaSitesUrl);
				URLConnection c = homepageUrl.openConnection();
				c.addRequestProperty("Accept-Encoding", "gzip");
				c.addRequestProperty("User-Agent", "gzip");
				c.setUseCaches(true);
				String encoding = c.getContentEncoding();
				InputStream in = c.getInputStream();
				// The stream is wrapped in GZIPInputStream only when the reported encoding
				// contains gzip; a null encoding leaves it as it is.
				if (encoding != null && encoding.contains("gzip"))
					in = new GZIPInputStream(in);
				BufferedInputStream buffered = new BufferedInputStream(in);
				// Passing a null encoding lets the parser detect the character set from the
				// document itself.
				app.parser.setInput(buffered, null);
			}

			// create the My category
			app.myCategory = app.createCategory(R.string.cat_my, "my");
			app.myCategory.setMessage(app.getString(R.string.fav_message));
			
			Category all = app.createCategory(R.string.cat_all, "all");
			Category newest = app.createCategory(R.string.cat_new, "new");

			// Promo is hidden only when findCategory returns a category that is hidden; a null
			// result keeps it shown.
			boolean hidePromo = (app.findCategory() != null) && (app.findCategory().isHidden());

			// hide or show promo category
			Category promo = hidePromo ? null : app.createCategory(R.string.cat_promo, "promotional");
			
			// load the settings and the categories
			for (int eventType = app.parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = app.parser.next())
			{
				// getName is null for text and other non-tag events, which is why every check
				// below puts the constant first.
				String tag = app.parser.getName();
				if (eventType == XmlPullParser.START_TAG)
				{
					if ("LatestVersion".equals(tag))
					{
						// Numeric settings go through Integer.parseInt, so non-numeric text throws
						// and sends the whole load to the catch block.
						app.latestVersion = Integer.parseInt(app.parser.nextText());
					}
					else if ("LatestUrl".equals(tag))
					{
						app.latestUrl = app.parser.nextText();
					} else if ("LandingPageUrl".equals(tag))
					{
						app.landingPageUrl = app.parser.nextText();
					} else if ("PurchaseUrl".equals(tag))
					{
						app.purchaseUrl = app.parser.nextText();
					} else if ("PurchaseImageUrl".equals(tag))
					{
						app.purchaseImageUrl = app.parser.nextText();
					} else if ("HelpUrl".equals(tag))
					{
						app.helpUrl = app.parser.nextText();
					} else if ("RokuChannelId".equals(tag))
					{
						app.rokuChannelId = app.parser.nextText();
					} else if ("Interstitials".equals(tag))
					{
						// Boolean.valueOf yields true only for the text true, ignoring case; any
						// other text gives false.
						app.interstitials = Boolean.valueOf(app.parser.nextText());
					} else if ("LiteMessage".equals(tag))
					{
						app.liteMessage = app.parser.nextText();
					} else if ("PlayLimit".equals(tag))
					{
						app.playLimit = Integer.parseInt(app.parser.nextText());
					} else if ("TrialLimit".equals(tag))
					{
						app.trialLimit = Integer.parseInt(app.parser.nextText());
					} else if ("DurationLimit".equals(tag))
					{
						app.durationLimit = Integer.parseInt(app.parser.nextText());
					} else if ("ItemLimit".equals(tag))
					{
						app.itemLimit = Integer.parseInt(app.parser.nextText());
					} 
			    	else if ("VideoExpression".equals(tag))
			    	{
			    		app.videoExpression = app.parser.nextText().trim();
			    	}
			    	else if ("AudioExpression".equals(tag))
			    	{
			    		app.audioExpression = app.parser.nextText().trim();
			    	}
			    	else if ("VideoScript".equals(tag))
			    	{
			    		app.videoScript = app.parser.nextText().trim();
			    	}
			    	else if ("ThumbScript".equals(tag))
			    	{
			    		app.thumbScript = app.parser.nextText().trim();
			    	}
			    	else if ("AudioScript".equals(tag))
			    	{
			    		app.audioScript = app.parser.nextText().trim();
			    	}
					else if ("UserAgents".equals(tag))
					{
						// Steps tag by tag until the closing UserAgents tag; each UA child maps
						// its Name attribute to its trimmed text, and a repeated name is put again
						// with the later value.
						for (app.parser.nextTag(); app.parser.getEventType() != XmlPullParser.END_TAG; app.parser.nextTag())
						{
							if (app.parser.getEventType() == XmlPullParser.START_TAG && app.parser.getName().equals("UA"))
							{
								String uaname = app.parser.getAttributeValue(null, "Name");
								String uavalue = app.parser.nextText().trim();
								app.userAgents.put(uaname, uavalue);
							}
						}
					}
			    	else if("ProxyDevices".equals(tag))
			    	{
			    		try
			    		{
				    		String proxyList = app.parser.nextText().trim();
				    		// The pattern matches one literal backslash, so text with one
				    		// backslash between two names gives two entries; any failure here is
				    		// ignored and leaves proxyDevices as it was.
				    		app.proxyDevices = proxyList.split("\\\\");
			    		}
			    		catch(Exception e)
			    		{
			    			// ignore bad tag value
			    		}
			    	}
					else if ("FeaturedSites".equals(tag))
					{
						// nothing to read from this tag itself
					}
					else if ("MediaSite".equals(tag))
					{
						// MediaSite.parse may return null, and such a site is skipped.
						MediaSite site = MediaSite.parse(app.parser);
						if (site != null)
							app.featuredSites.add(site);
					}
					else if ("Category".equals(tag))
					{
						Category subcategory = Category.parse(app.parser);
						app.categories.add(subcategory);
						app.categoriesById.put(subcategory.getId(), subcategory);
					}
					else if ("MediaSites".equals(tag))
					{
						// the remaining sites are parsed and mapped to categories by a separate task
						new MediaSitesParseTask(this, all, newest, promo).execute();
						
						// Leaves the loop with the parser on the MediaSites tag so the other task
						// continues from there; ready is set below without waiting for that task.
						break;
					}
				}
			}
			
			AppLog.trackEvent("Connection", "MediaSites", "Succeeded");
			app.ready = true;
		}
		catch (Exception e)
		{
			// ready is not set on failure, so onPostExecute skips the callbacks and they stay
			// queued. The parser is dropped so that the next load connects again.
			app.parser = null;
			AppLog.trackEvent("Connection", "MediaSites", "Failed");
			e.printStackTrace();
		}
		finally
		{
			// Runs on success, on failure and on the early return alike.
			app.loading = false;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void unused)
	{
		if (app.ready)
		{
			for (Runnable todo : app.readyCallbacks)
			{
				try
				{
					todo.run();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// Callbacks run in queue order, and one that throws is logged while the rest still
			// run; the queue is then emptied so no callback runs twice.
			app.readyCallbacks.clear();
		}
	}
}
