/*
 * Writes sessions, page views, events and errors as log lines, and keeps a per-install id in
 * static fields that the whole process shares. start must run first: before it, getInstallId
 * returns null and isFirstRun returns false.
 */
package com.telleto;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging and analytics front: page views, events and errors go to java.util.logging; the first-run
 * flag and the install id are kept in the app's preferences.
 */
public class AppLog {
	/**
	 * This is the same file name as VividApp.PREFS, so the install id is stored beside the app's
	 * settings.
	 */
	static final String PREFS = "VividPrefs";
	static final String INSTALL_ID_KEY = "installId";

	final static Logger logger = Logger.getLogger(AppLog.class.getName());

	private static String installId;
	private static boolean firstRun;
	private static String launchPath;

	public static void start(Activity activity) {
		SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		installId = prefs.getString(INSTALL_ID_KEY, null);
		// A first run is recognised only by the id being absent, so clearing the app's data makes
		// the next start a first run again.
		firstRun = installId == null;
		if (firstRun) {
			installId = UUID.randomUUID().toString();
			// apply writes in the background, but the field already holds the id, so getInstallId
			// is right at once.
			prefs.edit().putString(INSTALL_ID_KEY, installId).apply();
		}
		logger.info("session started, install " + installId + (firstRun ? " (first run)" : ""));
	}

	public static void stop() {
		logger.info("session stopped");
	}

	public static boolean isFirstRun() {
		return firstRun;
	}

	public static String getInstallId() {
		return installId;
	}

	public static void trackLaunchPath(String path) {
		launchPath = path;
		logger.info("launch path: " + path);
	}

	public static String getLaunchPath() {
		return launchPath;
	}

	public static void trackPageView(String page) {
		logger.info("view: " + page);
	}

	public static void trackEvent(String category, String action, String label) {
		logger.info("event: " + category + "/" + action + "/" + label);
	}

	public static void logEventWithValue(String category, String action, String label, int value) {
		logger.info("event: " + category + "/" + action + "/" + label + " = " + value);
	}

	public static void reportError(Object tag, String message) {
		logger.warning(name(tag) + ": " + message);
	}

	public static void logException(Object tag, Exception e) {
		logger.log(Level.WARNING, name(tag), e);
	}

	private static String name(Object tag) {
		// A String tag is used as given, and any other object by its class's simple name; a null
		// tag throws NullPointerException.
		return tag instanceof String ? (String)tag : tag.getClass().getSimpleName();
	}
}
