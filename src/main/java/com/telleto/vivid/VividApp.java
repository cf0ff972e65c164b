/*
 * Holds app-wide state on the Application object: settings in one private preferences file, the
 * configuration that a load fills in, and tasks waiting on that load. loadSites clears the lists
 * and starts ConfigLoadTask. Until ready is set, runWhenReady queues tasks. Favorites live in
 * myCategory and are saved as a name list on every change.
 */
package com.telleto.vivid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.telleto.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;

/**
 * The application: keeps the settings, loads the remote configuration (ConfigLoadTask and
 * MediaSitesParseTask fill the fields below) and runs queued tasks once it is ready.
 */
public class VividApp extends Application {
	static final Logger LOGGER = Logger.getLogger(VividApp.class.getName());
	/**
	 * This is the same file name as AppLog.PREFS, so settings share one file with the install id;
	 * changing either name splits them.
	 */
	static final String PREFS = "VividPrefs";
	/**
	 * The stored key is this exact text; renaming it leaves saved favorites under the old key,
	 * unread.
	 */
	static final String FAVORITES_KEY = "Favorities";

	// written by ConfigLoadTask and MediaSitesParseTask
	XmlPullParser parser;
	String mediaSitesUrl;
	Category myCategory;
	int latestVersion, playLimit, trialLimit, durationLimit, itemLimit;
	String latestUrl, landingPageUrl, purchaseUrl, purchaseImageUrl, helpUrl, rokuChannelId, liteMessage;
	String videoExpression, audioExpression, videoScript, thumbScript, audioScript;
	boolean interstitials;
	Map<String, String> userAgents = new HashMap<String, String>();
	String[] proxyDevices = new String[0];
	List<MediaSite> featuredSites = new ArrayList<MediaSite>();
	List<Category> categories = new ArrayList<Category>();
	Map<String, Category> categoriesById = new HashMap<String, Category>();
	List<MediaSite> mediaSites = new ArrayList<MediaSite>();
	Map<String, MediaSite> sitesByHost = new HashMap<String, MediaSite>();
	boolean ready;
	/**
	 * loadSites clears ready, and until it is set again runWhenReady queues instead of running.
	 */
	boolean loading;
	// renderers add to it from their own threads while onPostExecute may be running it
	List<Runnable> readyCallbacks = new CopyOnWriteArrayList<Runnable>();

	ActivityAware activityAware;

	SharedPreferences getPrefs() {
		return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getSetting(String key) {
		return getPrefs().getString(key, null);
	}

	public void putSetting(String key, String value) {
		// apply updates the in-memory preferences at once and writes the file in the background,
		// so a getSetting right after sees the new value.
		getPrefs().edit().putString(key, value).apply();
	}

	public void removeSetting(String key) {
		getPrefs().edit().remove(key).apply();
	}

	/**
	 * A copy, empty when nothing is stored: callers add to it and store it again.
	 */
	public Set<String> getSettingSet(String key) {
		// The copy also keeps callers off the set that getStringSet returns, which belongs to the
		// preferences and must not be changed in place.
		return new HashSet<String>(getPrefs().getStringSet(key, new HashSet<String>()));
	}

	public void putSettingSet(String key, Set<String> values) {
		getPrefs().edit().putStringSet(key, values).apply();
	}

	/**
	 * Starts loading the configuration from url. A reload starts from empty lists; categoriesById
	 * keeps the last load's entries until this one replaces them, so findCategory sees them.
	 */
	public void loadSites(String url) {
		mediaSitesUrl = url;
		// Clearing before the task starts means pages read empty lists, never a mix of old and new
		// sites, while the load runs; myCategory is left as it is.
		ready = false;
		loading = true;
		featuredSites.clear();
		categories.clear();
		mediaSites.clear();
		sitesByHost.clear();
		new ConfigLoadTask(this).execute();
	}

	/**
	 * Runs the task at once when the configuration is loaded, else when it is
	 * (ConfigLoadTask.onPostExecute).
	 */
	public void runWhenReady(Runnable task) {
		// Example: a task given before the load ends is queued; one given after runs at once on
		// the caller's thread.
		if (ready)
			task.run();
		else
			readyCallbacks.add(task);
	}

	Category createCategory(int titleRes, String id) {
		Category category = new Category();
		category.setId(id);
		category.setTitle(getString(titleRes));
		// The category is added to both the list and the map; a repeated id leaves two list
		// entries and the map holding the later one.
		categories.add(category);
		categoriesById.put(id, category);
		return category;
	}

	/**
	 * The promotional category as it stands before this load's categories are read.
	 */
	Category findCategory() {
		return categoriesById.get("promotional");
	}

	public List<Category> getCategories() {
		return categories;
	}

	public List<MediaSite> getFeaturedSites() {
		return featuredSites;
	}

	public MediaSite findSite(String host) {
		return sitesByHost.get(host);
	}

	public Category getFavoritesCategory() {
		return myCategory;
	}

	public void addFavorite(MediaSite site) {
		// The contains check means adding twice stores the site once, and the list is saved either
		// way. myCategory must already be set by the parse task.
		if (!myCategory.getContainers().contains(site))
			myCategory.addContainer(site);
		saveFavorites();
	}

	public void removeFavorite(MediaSite site) {
		myCategory.getContainers().remove(site);
		saveFavorites();
	}

	// site names, comma separated, as MediaSitesParseTask reads them back
	void saveFavorites() {
		StringBuilder names = new StringBuilder();
		// Every name gets a trailing comma: sites A and B give A,B, and no favorites give an empty
		// string.
		for (Object site : myCategory.getContainers())
			names.append(((MediaSite) site).getName()).append(',');
		putSetting(FAVORITES_KEY, names.toString());
	}

	public int getLatestVersionCode() {
		return latestVersion;
	}

	// the purchase page is where the lite version is upgraded
	public String getUpgradeUrl() {
		return purchaseUrl;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	// the product's landing page is the one support link the configuration carries
	public String getSupportUrl() {
		return landingPageUrl;
	}

	public String getLaunchPath() {
		return AppLog.getLaunchPath();
	}

	// free sites get PlayLimit plays; paid sites only TrialLimit trial plays
	public int getFreeLimit() {
		return playLimit;
	}

	public int getPaidLimit() {
		return trialLimit;
	}

	public int getItemLimit() {
		return itemLimit;
	}

	public int getDurationLimit() {
		return durationLimit;
	}

	public Iterable<String> getPrefixes() {
		// A fixed-size list view over the array, empty until a load fills proxyDevices.
		return Arrays.asList(proxyDevices);
	}

	public String getAppId() {
		// Example: with no channel id in the configuration, this returns dev.
		return rokuChannelId != null ? rokuChannelId : "dev";
	}

	public String getVideoUrlPattern() {
		return videoExpression;
	}

	public String getAudioUrlPattern() {
		return audioExpression;
	}

	// the media script is the video finder that MediaWebView runs again on touch; the thumbnail
	// finder goes first so a play already has its thumbnail, the audio finder last
	public String getInitScript() {
		return thumbScript;
	}

	public String getMediaScript() {
		return videoScript;
	}

	public String getFinishScript() {
		return audioScript;
	}

	/**
	 * A name listed under UserAgents gives its agent; any other text is taken as the agent itself.
	 */
	public String resolveUserAgent(String name) {
		String agent = userAgents.get(name);
		// A listed name gives its agent. An unlisted name, including a full agent string, comes
		// back unchanged, and null gives null.
		return agent != null ? agent : name;
	}

	public String getDeviceName() {
		return Build.MODEL;
	}

	// nothing in the app makes a cast session
	public CastSession getCastSession() {
		return null;
	}

	/**
	 * Made when none is held, so each search (DeviceManager.startSearch) gets a fresh one.
	 */
	public ActivityAware getActivityAware() {
		// setActivityAware(null) drops the held instance, so the next call builds a new
		// LocalNetworkAware bound to the application context.
		if (activityAware == null)
			activityAware = new LocalNetworkAware(this);
		return activityAware;
	}

	public void setActivityAware(ActivityAware activityAware) {
		this.activityAware = activityAware;
	}
}
