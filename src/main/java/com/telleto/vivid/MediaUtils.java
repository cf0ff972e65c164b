/*
 * Static helpers for building UPnP/DIDL media items and their resources, turning items into player
 * intents, picking and loading device icons, and querying network and screen state. Items made by
 * createVideoItem, createAudioItem and createImageItem get their resources from addResource.
 * findResourceUrl, findProtocolInfo and createPlayIntent later read those resources in list order,
 * so the order in which addResource adds them decides which URL is chosen. The mutable static
 * state is dialogShown, which showToastOrDialog sets and DismissClickListener clears, plus the
 * shared date formatter and random generator used when creating items.
 */
package com.telleto.vivid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.telleto.AppLog;
import com.telleto.vivid.devices.BitmapIconDevice;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.views.DefaultViewManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import java.util.logging.Logger;


import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MediaUtils {

	/**
	 * True while a dialog from showToastOrDialog is open; while it is set, further messages appear
	 * as toasts instead of stacking dialogs.
	 */
	static boolean dialogShown = false;
	private static final Logger logger = Logger.getLogger(MediaUtils.class.getName());	
	protected static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd"); // NOT THREAD-SAFE
	public static final boolean IS_EMULATOR;
	/**
	 * Seeded with the current time at class load; supplies the item IDs in the create*Item
	 * methods.
	 */
	private static final Random random;
	
	static {
		
		boolean emu;
		try {
			Class<?> systemProps = Thread.currentThread().getContextClassLoader().loadClass("android.os.Build");
			String product = (String) systemProps.getField("PRODUCT").get(null);
			// Only the exact PRODUCT values "google_sdk" and "sdk" count as an emulator; calling
			// equals on the literal tolerates a null PRODUCT.
			if ("google_sdk".equals(product) || "sdk".equals(product))
				emu = true;
			else
				emu = false;
		} catch (Exception e) {
			// ignore and treat as not running in an emulator
			emu = false;
		}
		IS_EMULATOR = emu;
		random = new Random(new Date().getTime());
		
	}

	// parses the part before any '?', returns 0 if that is not a number
	public static int parseLeadingInt(String id)
	{
		int value = 0;
		try {
			int length;
			// Example: "42?x=1" has '?' at 2, so "42" is parsed to 42; a '?' at index 0 is not >
			// 0, so the whole string is parsed, fails, and 0 is returned.
			int pos = id.indexOf('?');
			if (pos > 0)
				length = pos;
			else
				length = id.length();

			// A null or empty id, or a value beyond int range, throws here and ends as 0.
			value = Integer.parseInt(id.substring(0, length));
		}
		catch (Exception e) {
			
		}
		return value;
	
	}
	
	
	// reads four bytes as a big-endian int, high byte at the lowest index; -1 if there are too few bytes
	public static int readBigEndianInt(byte[] array, int offset) {
	 
		// Offset + 3 must be a valid index; a 4-byte IPv4 address read at offset 0 passes, and a
		// 3-byte array returns -1.
		if (array == null || array.length - offset < 4)
			return -1;
		int pos = offset;
	    // Each byte is masked with 0xFF before shifting so a negative byte does not sign-extend;
	    // {1,2,3,4} gives 0x01020304, i.e. 16909060.
	    return ((array[pos++] & 0xFF) << 24) + ((array[pos++] & 0xFF) << 16) + ((array[pos++] & 0xFF) << 8) + (array[pos] & 0xFF);
	}
	
	/**
	 * Builds but does not show the dialog; a null title falls back to the app name, and callers
	 * add buttons and listeners before showing it.
	 */
	public static AlertDialog createDialog(Context context, String title, String message)
	{
		AlertDialog adb = new AlertDialog.Builder(context).create();
		if (title == null)
			title = context.getString(R.string.app_name);
    	adb.setTitle(title);
    	adb.setIcon(R.drawable.appicon48);
    	adb.setMessage(message);
    	return adb;
	}
	
	public static Intent createPlayIntent(Activity activity, org.jupnp.support.model.item.Item item)
	{
		// Stays null only when neither findResourceUrl nor the first resource yields a URL.
		Intent intent = null;
		// Picks the first audio or video resource, or an earlier resource lacking a MIME type.
		String url = findResourceUrl(item, new String[] { "audio", "video" });
		if (url == null)
			url = item.getFirstResource().getValue();
		if (url != null)
		{
			Class<? extends org.jupnp.support.model.item.Item> oclass = item.getClass();
			
			String xml = null;
			// A serialization failure is only printed, so the intent is still built, with the
			// plain title and thumbnail extras instead.
			try {
				xml = MediaUtils.toDidlXml(item);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			intent = new Intent(activity, MediaPlayerActivity.class);
			intent.setData(Uri.parse(url));
	        // "video" when the item's class is org.jupnp.support.model.item.VideoItem or a subclass, "audio" for anything
	        // else.
	        intent.putExtra("mediaType", org.jupnp.support.model.item.VideoItem.class.isAssignableFrom(oclass) ? "video" : "audio");
	        if (xml != null && xml.length() != 0)
	        {
	        	intent.putExtra("metadata", xml);
	        }
	        else
	        { 
    	        // Used when DIDL serialization failed or gave nothing. The thumbnail comes from
    	        // ICON, then ALBUM_ART_URI, then the first image resource.
    	        intent.putExtra("title", item.getTitle());
    	        URI uri = item.getFirstPropertyValue(org.jupnp.support.model.DIDLObject.Property.UPNP.ICON.class);
    	        if (uri == null)
    	        	uri = item.getFirstPropertyValue(org.jupnp.support.model.DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
    	        
    	        if (uri != null)
    	        	intent.putExtra("thumbUrl", uri.toString());

    	        else
    			{
    				String thumbUrl = findResourceUrl(item, new String[] { "image" });
    				if (thumbUrl != null)
    					intent.putExtra("thumbUrl", thumbUrl);    				
    			}
	        }
		}
		return intent;
	}
	
    /**
     * Pass -1 for one dimension to derive it from the aspect ratio; both -1 returns b unchanged.
     * Example: a 200x100 bitmap with width 100 and height -1 gets height 100*100/200 = 50, so both
     * scale factors are 0.5; integer division truncates the derived side.
     */
    public static Bitmap scaleBitmap(Bitmap b, int width, int height)
    {
       if (height != -1 || width != -1)
    	   try {
        	    int bWidth = b.getWidth();
    			int bHeight = b.getHeight();
    			if (width == -1)
    				width = height * bWidth / bHeight;
    			if (height == -1)
    				height = width * bHeight / bWidth;
    			float scaleWidth = ((float) width) / bWidth;
    			float scaleHeight = ((float) height) / bHeight;
    			Matrix matrix = new Matrix();
    			matrix.postScale(scaleWidth, scaleHeight);
    			// b is reassigned only if createBitmap succeeds, so an exception at any earlier
    			// step returns the bitmap as passed in.
    			b = Bitmap.createBitmap(b, 0, 0, bWidth, bHeight, matrix, false);
    		} catch (Exception e) {
    			
    		}
    		catch (OutOfMemoryError e) {
    			// skip scaling and return the original bitmap
    		}
        return b;
    }

    public static Drawable loadDeviceIcon(Context context, org.jupnp.model.meta.Device device)
    {
    	return loadDeviceIcon(context, device, null);
    }
    
    /**
     * A null device, a device that is neither remote, local nor BitmapIconDevice, or a local
     * device without icon bytes gives null. A given target first shows the tv placeholder; for a
     * remote icon the image is handed to the target and null is returned.
     */
    public static Drawable loadDeviceIcon(Context context, org.jupnp.model.meta.Device device, ImageView target)
    {
    	if (target != null)
			target.setImageResource(R.drawable.tv);
		
    	Drawable drawable = null;
    	if(device == null)
    		drawable = null;
    	else if (device instanceof BitmapIconDevice)
    	{
    		drawable = new BitmapDrawable(context.getResources(), ((BitmapIconDevice) device).getIcon());
    	}
    	else {
    		org.jupnp.model.meta.Icon icon = selectBestIcon(device);
    		if(device instanceof org.jupnp.model.meta.RemoteDevice)
    		{
    			org.jupnp.model.meta.RemoteDevice remote = (org.jupnp.model.meta.RemoteDevice) device;
    		 	if (icon == null)
    		 	{
    		 		// Display strings with this prefix get lg_icon, all others playto_tv;
    		 		// returning here leaves any target on its placeholder.
    		 		if (device.getDisplayString().startsWith("LG "))
    		 			drawable = context.getResources().getDrawable(R.drawable.lg_icon);
    		 		else
    		 			drawable = context.getResources().getDrawable(R.drawable.playto_tv);
    		 		
    		 		return drawable;
    		 	}

            	// normalizeURI resolves the possibly relative icon URI against the remote device's
            	// URLs into an absolute URL.
            	URL baseURL = remote.normalizeURI(icon.getUri());
            	// Without a target this waits for downloadBitmap to return the bitmap; with one,
            	// displayImage receives the view and the returned drawable stays null.
            	if (target == null)
    				drawable = new BitmapDrawable(context.getResources(), DefaultViewManager.getCacheManager().downloadBitmap(baseURL.toString(), LoadMode.SYSTEM_CACHED, -1, -1));
    			else
    			{
    				DefaultViewManager.getCacheManager().displayImage(baseURL.toString(), target);
    			}
    		}
    		else if (device instanceof org.jupnp.model.meta.LocalDevice)
    		{
    			org.jupnp.model.meta.LocalDevice local = (org.jupnp.model.meta.LocalDevice) device;
    			if (icon != null)
    			{
    				byte[] data = icon.getData();
    				if (data != null)
    			        drawable = new android.graphics.drawable.BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length));
    			}
    		}
    	}
        return drawable;

    }

    /**
     * Builds a VideoItem with a random ID from 0 to 99998, parent "0", today's date and resources
     * from addVideoResource; any exception yields null instead of a partial item.
     */
    public static org.jupnp.support.model.item.Item createVideoItem(String url, String title, String linkUrl)
    {
    	org.jupnp.support.model.item.VideoItem sample = null;
        try {
        	sample = new org.jupnp.support.model.item.VideoItem();
    		sample.setTitle(title);
    		sample.setId(Long.toString(random.nextInt(99999)));
    		sample.setParentID("0");
    		setDate(sample, new Date());
    		addVideoResource(sample, url, linkUrl);
        }
        catch (Exception e)
        {
        	sample = null;
        }
		return sample;
    }

    public static org.jupnp.support.model.item.Item createAudioItem(String url, String title, String linkUrl)
    {
    	org.jupnp.support.model.item.AudioItem sample = null;
    	try {
        	sample = new org.jupnp.support.model.item.AudioItem();
		    sample.setTitle(title);
		    sample.setId(Long.toString(random.nextInt(99999)));
		    sample.setParentID("0");
		    setDate(sample, new Date());
		    addAudioResource(sample, url, linkUrl);
    	}
    	catch (Exception e)
    	{
    		sample = null;
    	}
    	return sample;
    }

    public static org.jupnp.support.model.item.Item createImageItem(String url, String title, String linkUrl)
    {
    	org.jupnp.support.model.item.ImageItem sample = null;
    	try {
        	sample = new org.jupnp.support.model.item.ImageItem();
		    sample.setTitle(title);
		    sample.setId(Long.toString(random.nextInt(99999)));
		    sample.setParentID("0");
		    setDate(sample, new Date());
		    addImageResource(sample, url, linkUrl);
    	}
    	catch (Exception e)
    	{
    		sample = null;
    	}
    	return sample;
    }
    
    /**
     * Uses the friendly name only once the device is fully hydrated, otherwise its display string.
     * A null friendly name prints as "null" through concatenation; any exception, such as null
     * details on a hydrated device, gives "Unknown" and is tracked.
     */
    public static String getDeviceName(org.jupnp.model.meta.Device d)
    {
    	String displayString;
    	try {
	    	org.jupnp.model.meta.DeviceDetails details = d.getDetails();
	    	// Only a local device retries getDetails with a null argument; a remote device keeps
	    	// null details.
	    	if (details == null)
	    		if (d instanceof org.jupnp.model.meta.LocalDevice)
	    			details = d.getDetails(null);
			displayString = !d.isFullyHydrated() ? d.getDisplayString() : ("" + details.getFriendlyName());
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		displayString = "Unknown";
    		AppLog.trackEvent("Device", "Unknown", e.getMessage());
    	}
		return displayString;
    }

    /**
     * Same order as createPlayIntent: ICON first, then ALBUM_ART_URI; null if neither is set.
     */
    public static URI getThumbnailUri(org.jupnp.support.model.item.Item item)
    {
    	URI uri = item.getFirstPropertyValue(org.jupnp.support.model.DIDLObject.Property.UPNP.ICON.class);
		if (uri == null)
			uri =   item.getFirstPropertyValue(org.jupnp.support.model.DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
    	return uri;
    }


    
	/**
	 * Returns the protocol info of the first resource whose value ends with ext, else the first
	 * resource's; an empty ext matches the first resource. The item needs at least one resource,
	 * or get(0) throws.
	 */
	public static org.jupnp.support.model.ProtocolInfo findProtocolInfo(org.jupnp.support.model.DIDLObject item, String ext)
	{
		for (org.jupnp.support.model.Res res: item.getResources())
		{
			if (res.getValue().endsWith(ext))
			{
				return res.getProtocolInfo();
			}
		}
		return ((org.jupnp.support.model.Res) item.getResources().get(0)).getProtocolInfo();
	}
	
    public static String toDidlXml(org.jupnp.support.model.item.Item item) throws Exception
    {
    	// Mutates the caller's item: a missing parent ID becomes "Recent" before serialization.
    	if (item.getParentID() == null)
    		item.setParentID("Recent");
        org.jupnp.support.model.DIDLContent didl = new org.jupnp.support.model.DIDLContent();
    	didl.addItem(item); 
    	org.jupnp.support.contentdirectory.DIDLParser gen = new org.jupnp.support.contentdirectory.DIDLParser();
    	return gen.generate(didl).toString();
	}
	
    /**
     * Walks resources in list order and returns the first whose MIME top-level type equals one of
     * types, ignoring case. A resource with no protocol info or no content format is returned at
     * once, whatever types holds. Example: image/jpeg then video/mp4 with {"audio","video"}
     * returns the second; null if nothing matches.
     */
    public static String findResourceUrl(org.jupnp.support.model.item.Item item, String[] types)
    {
    	String result = null;
    	for (org.jupnp.support.model.Res res : item.getResources())
		{
			org.jupnp.support.model.ProtocolInfo info = res.getProtocolInfo();
			if (info == null)
			{
				result = res.getValue();
				break;
			}
				
			org.jupnp.util.MimeType format = info.getContentFormatMimeType();
			if (format == null)
			{
				result = res.getValue();
				break;
			}
			
			for (String type: types)
				if (format.getType().equalsIgnoreCase(type))
					result = res.getValue();

			if (result != null)
				break;
		}
    	return result;
    }

    // formats milliseconds as HH:MM:SS.mmm, hours wrapping at 24
    public static String formatDuration(Long millis)
    {
    	long totalSeconds = millis / 1000L;
    	// Example: 3723456 ms gives totalSeconds 3723, ms 456, seconds 3, totalMinutes 62, minutes
    	// 2, hours 1, so "01:02:03.456"; 25 hours prints as "01".
    	long ms = millis >= 1000L ? millis % 1000L : millis;
    	long seconds = totalSeconds >= 60L ? totalSeconds % 60L : totalSeconds;
    	long totalMinutes = totalSeconds / 60L;
    	long minutes = totalMinutes >= 60L ? totalMinutes % 60L : totalMinutes;
    	long hours = totalMinutes / 60L;
    	return String.format("%02d:%02d:%02d.%03d", hours >= 24L ? hours % 24L : hours, minutes, seconds, ms);
    }
	
    public static void showToastOrDialog(final Context context, final String title, final String text) 
    {
    			// With a dialog already open, the message becomes a short toast and the title is
    			// dropped, so messages from here do not stack dialogs.
    			if (dialogShown)
    				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    			else
    			{
			        AlertDialog dialog = createDialog(context, title, text);
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DismissClickListener());
					dialog.setOnCancelListener(new DismissClickListener());
	    	        // Set before show; DismissClickListener clears it when OK is pressed or the dialog is
	    	        // cancelled (back key, a touch outside).
	    	        dialogShown = true;
					dialog.show();
    			}
    }
    
    /* returns the best icon we can find:
     * the first PNG icon whose width and height match one of the preferred sizes, tried in order,
     * otherwise the first icon of the device, or null if it has none
     */
	
    public static org.jupnp.model.meta.Icon selectBestIcon(org.jupnp.model.meta.Device d)
    {
    	// Tries each preferred size in order and, within a size, the icons in device order; only a
    	// square PNG of that exact size is chosen.
    	org.jupnp.model.meta.Icon[] icons = d.getIcons();
    	org.jupnp.model.meta.Icon best;
    	best = null;
    	final int[] sizes = { 48, 48, 64, 128, 256, 32, 16 };
    	loop:
    	for (int size : sizes)
    	{
    		for (org.jupnp.model.meta.Icon icon : icons)
    		{ 
    			if (size == icon.getHeight() && size == icon.getWidth())
                {
    				if (icon.getMimeType().getSubtype().equals("png"))
    				{
    					best = icon;
    					// The labeled break leaves both loops, so an earlier size beats a later
    					// one; a 48x48 JPEG and a 64x64 PNG yield the PNG.
    					break loop;
    				}
                }
    		}
    	}
    	if (best == null && icons.length > 0)
    		best = icons[0];
        return best;
    		
    }
    
    
    public static void showAlertRes(Context context, int titleRes, int textRes)
    {
    	showToastOrDialog(context, context.getString(titleRes), context.getString(textRes));
    }
    
    
    /**
     * Fixed MIME video/mp4 with unknown size, duration and resolution; the audio and image
     * variants differ only in MIME type.
     */
    public static void addVideoResource(org.jupnp.support.model.item.Item i, String url, String linkUrl)
    {
		addResource(i, url, linkUrl, org.jupnp.util.MimeType.valueOf("video/mp4"), -1, null, null);
    	
    }
    
    public static void addAudioResource(org.jupnp.support.model.item.Item i, String url, String linkUrl)
    {
		addResource(i, url, linkUrl, org.jupnp.util.MimeType.valueOf("audio/mpeg"), -1, null, null);
    }
    
    public static void addImageResource(org.jupnp.support.model.item.Item i, String url, String linkUrl)
    {
		addResource(i, url, linkUrl, org.jupnp.util.MimeType.valueOf("image/jpeg"), -1, null, null);
    }
    
    public static void addResource(org.jupnp.support.model.item.Item i, String url, String linkUrl, org.jupnp.util.MimeType format, long size, String duration, String resolution)
	{
    	String suffix = "";
    	// Only URLs containing "/proxy/" get the suffix, and only on the typed resource.
    	if (url.contains("/proxy/"))
    		suffix = "/DLNA";
    	
    	org.jupnp.support.model.Res res = null;
		// Each typed resource gets HTTP GET protocol info with the caller's MIME and a fixed DLNA
		// field per class; an item of any other class gets none.
		if (i instanceof org.jupnp.support.model.item.VideoItem)
		{
			res = new VideoResource(url, suffix);
    		res.setProtocolInfo(new org.jupnp.support.model.ProtocolInfo(org.jupnp.support.model.Protocol.HTTP_GET, "*", format.toString(), "DLNA.ORG_PN=AVC_MP4_BL_L3L_SD_AAC;DLNA.ORG_FLAGS=8d700000000000000000000000000000"));
		}
		else if (i instanceof org.jupnp.support.model.item.ImageItem)
		{
			res = new ImageResource(url, suffix);
    		res.setProtocolInfo(new org.jupnp.support.model.ProtocolInfo(org.jupnp.support.model.Protocol.HTTP_GET, "*", format.toString(), "DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_CI=0"));
		}
		else if (i instanceof org.jupnp.support.model.item.AudioItem)
		{
			res = new AudioResource(url, suffix);
    		res.setProtocolInfo(new org.jupnp.support.model.ProtocolInfo(org.jupnp.support.model.Protocol.HTTP_GET, "*", format.toString(), "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01500000000000000000000000000000"));
		}
		if (res != null)
		{
			// -1 means unknown and leaves the size unset.
			if (size != -1)
    			res.setSize(size);
			
			res.setDuration(duration);
			// audio resources carry no resolution
			if (!(res instanceof AudioResource))
				res.setResolution(resolution);
    		i.addResource(res);
		}
    	// One try covers both later resources, so a linkUrl that is not a valid URI throws before
    	// either is added; the typed resource is already in place.
    	try {
    	    	if (linkUrl != null && linkUrl.length() != 0)
    	    	{
    	    		URI uri = new URI(linkUrl);
    	        	// The link is stored as both album art and icon, the properties that
    	        	// getThumbnailUri and createPlayIntent read.
    	        	i.addProperty(new org.jupnp.support.model.DIDLObject.Property.UPNP.ALBUM_ART_URI(uri));
    	        	i.addProperty(new org.jupnp.support.model.DIDLObject.Property.UPNP.ICON(uri));
    	        	
    	        	res = new ThumbnailResource(linkUrl);
	    	        res.setProtocolInfo(new org.jupnp.support.model.ProtocolInfo(org.jupnp.support.model.Protocol.HTTP_GET, "*", "image/jpeg", "DLNA.ORG_PN=JPEG_TN;DLNA.ORG_OP=00;DLNA.ORG_CI=1;DLNA.ORG_FLAGS=00D00000000000000000000000000000"));
	    	        i.addResource(res);
    	    	}

	        	// a resource for the original URL, without the "/DLNA" suffix
	        	res = new MediaUrlResource(url);
	        	// Unlike the typed resource, the fourth field is "*" and the resolution is set
	        	// even for audio.
	        	res.setProtocolInfo(new org.jupnp.support.model.ProtocolInfo(org.jupnp.support.model.Protocol.HTTP_GET, "*", format.toString(), "*"));
		    	if (size != -1)
	    			res.setSize(size);
				res.setDuration(duration);
    		    res.setResolution(resolution);
    		    i.addResource(res);
    	}
    	catch (URISyntaxException e)
    	{
    		e.printStackTrace();
    	}
	}
    
    
    public static void setDate(org.jupnp.support.model.item.Item i, Date date)
    {

    	// replaceFirstProperty keeps a single DC date rather than adding one per call.
    	i.replaceFirstProperty(new org.jupnp.support.model.DIDLObject.Property.DC.DATE(DATE_FORMAT.format(date)));

    }
    
    /**
     * The parser must be on a START_TAG, or require throws. It counts nested starts and ends and
     * stops on the END_TAG closing that element, leaving the parser there; for <a><b/></a> depth
     * goes 1, 2, 1, 0.
     */
    public static void skipSubtree(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
     }

	public static void doNothing() {
		
	}

	/**
	 * For an extra-large layout, context is cast to Activity, so it must be one there. The result
	 * is true only for that layout at a listed density.
	 */
	public static boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    
	    if (xlarge)
	    {
	    	boolean nexusLarge = false;
	    	
	    	DisplayMetrics metrics = new DisplayMetrics();
		    Activity activity = (Activity) context;
		    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    	
		    if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ||  metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM ||  metrics.densityDpi == DisplayMetrics.DENSITY_TV ||  metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH )
	    		nexusLarge = true;
	    	
	        return nexusLarge; 
	    }

	    return false;


	}
    
	public static boolean isNetworkConnected(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// False when the service is missing, there is no active network, or it is not connected.
		return !(manager == null || manager.getActiveNetworkInfo() == null || !manager.getActiveNetworkInfo().isConnected());

	}

	/**
	 * Wi-Fi counts as connected only when it is enabled and reports a non-zero IP address.
	 */
	public static boolean isWifiConnected(Context context) {

		WifiManager wifimgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		boolean connected = false;
		if (wifimgr != null && wifimgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
		{
			WifiInfo connectionInfo = wifimgr.getConnectionInfo();
			connected = connectionInfo != null && connectionInfo.getIpAddress() != 0;
		}
		return connected;

	}

	/**
	 * Returns null if interfaces cannot be listed or no IPv4 address matches the Wi-Fi IP.
	 */
	public static InetAddress findLocalAddress(WifiManager wifiManager) {
	
		InetAddress addr = null;

		Enumeration<NetworkInterface> ifaces;
		
		try {
			ifaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			return addr;
		}

		int ip = wifiManager.getConnectionInfo().getIpAddress();
		int rip = Integer.reverseBytes(ip); // match either byte order of the wifi address
		
	    while(ifaces.hasMoreElements()) {
	        NetworkInterface iface = ifaces.nextElement();
	        Enumeration<InetAddress> iaddrs = iface.getInetAddresses();
	        while(iaddrs.hasMoreElements()) {
	            InetAddress iaddr = iaddrs.nextElement();
	            int iip = readBigEndianInt(iaddr.getAddress(), 0);
	            // IPv4 only: the first four bytes of ::1 match the 0 that WifiInfo gives without Wi-Fi.
	            if (iaddr.getAddress().length == 4 && (iip == ip || iip == rip)) {
	                return iaddr;
	            }
	         }
	    }
	    return addr;
	}


	public static URL getDeviceBaseUrl(org.jupnp.model.meta.Device d) {
		
		URL baseURL = null;
		if (d.getDetails() != null)
			baseURL = d.getDetails().getBaseURL();
		if (baseURL == null && d instanceof org.jupnp.model.meta.RemoteDevice)
		{
			org.jupnp.model.meta.RemoteDevice remote = (org.jupnp.model.meta.RemoteDevice) d;
			baseURL = remote.getIdentity().getDescriptorURL();
		}
		try {
			baseURL = new URL(baseURL.getProtocol(), baseURL.getHost(), baseURL.getPort(), "/");
		} catch (Exception e) {
			
		}
	 	return baseURL;
	}
	
	/**
	 * Without a Wi-Fi connection or connection info, the localized message_none string is returned
	 * instead of an SSID.
	 */
	public static String getWifiSsid(Context context) {
		
		String wifiName = null;
		WifiInfo info = null;

		if (!isWifiConnected(context)) {
			wifiName = context.getString(R.string.message_none);
		}
		else {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			info = wifiManager.getConnectionInfo();
			if (info != null)
				wifiName = info.getSSID();
			else
				wifiName = context.getString(R.string.message_none);
		}
		return wifiName;
	
	}

	
	public static void showUpgradeMessage(Context context) {
		showAlertRes(context, R.string.upgrade, R.string.message_upgrade);
	}

	public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(format, 100, stream);
		return stream.toByteArray();
	}

}
