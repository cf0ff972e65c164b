/*
 * Continues reading the shared config parser from where ConfigLoadTask stopped. Each MediaSite
 * element becomes a site that is added to the app's list, indexed by host and placed in
 * categories: every site goes into All, new ones into New, free ones into Promo when that category
 * exists, and any listed category id that matches a parsed category adds it there too. Favorite
 * site names from settings then fill the My category. The parser is cleared at the end, whether or
 * not parsing succeeded.
 */
package com.telleto.vivid;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

// called by the ConfigLoadTask when the media sites portion of the config file is reached
class MediaSitesParseTask extends AsyncTask<Void, Void, Void> {
	
	final ConfigLoadTask task;
	final Category allCategory;
	final Category newCategory;
	final Category promoCategory;
	
	MediaSitesParseTask(ConfigLoadTask task, Category all, Category newest, Category promo)
	{
		this.task = task;
		this.allCategory = all;
		this.newCategory = newest;
		this.promoCategory = promo;
	}

	@Override
	protected Void doInBackground(Void... unused)
	{
		try
		{
			// Parsing starts on the MediaSites start tag left by ConfigLoadTask; that tag is not a
			// MediaSite, so it is stepped past.
			int eventType = task.app.parser.getEventType();
			
			StringBuilder stringBuilder = new StringBuilder();
			
			Map<String, MediaSite> mediaMap = new HashMap<String, MediaSite>();

			// load the site info
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String tag = task.app.parser.getName();

				if (eventType == XmlPullParser.START_TAG && "MediaSite".equals(tag))
				{
					MediaSite site = MediaSite.parse(task.app.parser);
					
					if (site != null)
					{
						task.app.mediaSites.add(site);
						
						// store all sites by host; a site without a path has none
						String host = site.getPath() != null ? Uri.parse(site.getPath()).getHost() : null;

						// A site without a path is put under a null host.
						task.app.sitesByHost.put(host, site);
						
						// This local map by name is used below to resolve favorites, and a
						// repeated name keeps the last site.
						mediaMap.put(site.getName(), site);
						
						allCategory.addContainer(site);
						
						if(site.isNew())
							newCategory.addContainer(site);
						
						if(promoCategory != null && site.isFree())
							promoCategory.addContainer(site);
						
						// add this site to specific categories
						String siteCategories = site.getCategories();
						if(siteCategories != null && !task.app.categories.isEmpty())
						{
							// Ids are looked up exactly as split, without trimming, so a space
							// after a comma becomes part of the id.
							for(String category : siteCategories.split(","))
							{
								Category catContainer = task.app.categoriesById.get(category);
								if(catContainer != null)
								{
									catContainer.addContainer(site);
								}
							}
						}
					}
				}

				eventType = task.app.parser.next();
			}
			
			VividApp.LOGGER.info(stringBuilder.toString());
			
			// process 'My' category sites
			String favorites = task.app.getSetting("Favorities");
			if(favorites != null)
			{
				// Empty entries, such as those from two adjacent commas, are skipped, and names
				// with no matching site are ignored.
				String[] favSites = favorites.split(",");
				for(String entry : favSites)
				{
					if(entry.length() > 0)
					{
						// String names must match!
						MediaSite site = mediaMap.get(entry);
						
						if(site != null)
						{
							task.app.myCategory.addContainer(site);
						}
					}
				}
			}
		}
		catch(Exception io)
		{
			io.printStackTrace();
		}
		finally
		{
			// With no parser left, the next ConfigLoadTask opens a fresh connection.
			task.app.parser = null;
		}

		return null;
	}
}
