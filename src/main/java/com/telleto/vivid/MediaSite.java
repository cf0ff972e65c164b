/*
 * A container for one media site, with its fields read from a MediaSite XML element. The first
 * call to getContainers or getItems fetches the HTML page at path. That page is fed through
 * Html.fromHtml with a DescriptionImageGetter, which adds one item per image source to this
 * container. The loaded flag limits each instance to one fetch attempt.
 */
package com.telleto.vivid;

import android.net.http.AndroidHttpClient;
import android.text.Html;

import com.telleto.vivid.media.BlankContainer;
import com.telleto.vivid.media.MediaClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MediaSite extends BlankContainer {
	String name;
	String title;
	String description;
	String imageUrl;
	String path;
	boolean isFree;
	boolean isNew;
	boolean airPlay;
	boolean forceProxy;
	protected boolean loaded = false;
	String regex;
	String supportedFormats;
	String queryParamPattern;
	String userAgent;
	String insertScript;
	String categories;

	public MediaSite() {
		super();
	}
	/**
	 * Reads the element only when attribute "p" is absent or contains "a"; otherwise it skips the
	 * whole subtree and returns null, which callers must handle.
	 */
	public static MediaSite parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		MediaSite s = null;

		String attributeValue = parser.getAttributeValue(null, "p");

		if (attributeValue == null || attributeValue.contains("a")) {
			s = new MediaSite();
			s.readFields(parser);
		}
		else 
			MediaUtils.skipSubtree(parser);
		
		return s;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setPath(String string) {
		path = string;
	}

	public void readFields(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// The outer tag name is captured before require, so the loop runs only for a MediaSite
		// element and stops at its closing tag.
		String depth = parser.getName();
		parser.require(XmlPullParser.START_TAG, null, "MediaSite");
		parser.nextTag();

		int eventType = parser.getEventType();
		while (!(eventType == XmlPullParser.END_TAG)
				&& "MediaSite".equals(depth)) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				// Each child must hold text only, since nextText throws on nested tags; nextTag
				// then moves to the next child or the closing tag.
				if (tagName.equals("Name"))
					name = parser.nextText();
				else if (tagName.equals("Title"))
					title = parser.nextText();
				else if (tagName.equals("Description"))
					description = parser.nextText();
				else if (tagName.equals("Path"))
					path = parser.nextText();
				else if (tagName.equals("Image"))
					imageUrl = parser.nextText();
				else if (tagName.equals("isFree"))
					isFree = parser.nextText().equals("true");
				else if (tagName.equals("airPlay") || tagName.equals("hls"))
					airPlay = parser.nextText().equals("true");
				else if (tagName.equals("isNew"))
					isNew = parser.nextText().equals("true");
				else if (tagName.equals("forceProxy"))
					forceProxy = parser.nextText().equals("true");
				else if (tagName.equals("RegularExpression")) 
					regex = parser.nextText();
				else if (tagName.equals("SupportedFormats")) 
					supportedFormats = parser.nextText();
				else if (tagName.equals("QueryParamPattern")) 
					queryParamPattern = parser.nextText();
				else if (tagName.equals("UA")) 
					userAgent = parser.nextText();
				else if (tagName.equals("InsertScript")) 
					insertScript = parser.nextText().trim();
				else if (tagName.equals("Categories")) 
					categories = parser.nextText().trim();
				else
					parser.nextText();

				parser.nextTag();
				eventType = parser.getEventType();
			}
		}
		
		// Copies the parsed values into the container's own fields, with the name as id; the
		// container is restricted, not searchable and not writable.
		setId(name);
		setTitle(title);
		setCreator(creator);
		setClazz(MediaClass.CONTAINER_CLASS);
		setRestricted(true);
		setSearchable(false);
		setWriteStatus(org.jupnp.support.model.WriteStatus.NOT_WRITABLE);
		addUriResources(imageUrl);
	}

	public String getPath() {
		return path;
	}

	public boolean isFree() {
		return isFree;
	}

	public boolean isAirPlay() {
		return airPlay;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isForceProxy() {
		return forceProxy;
	}

	/**
	 * Both child accessors load the page first, so the first call blocks on the network.
	 */
	@Override
	public List<org.jupnp.support.model.container.Container> getContainers() {
		loadChildren();
		return super.getContainers();
	}

	@Override
	public List<org.jupnp.support.model.item.Item> getItems() {
		loadChildren();
		return super.getItems();
	}

	/**
	 * Returns the parsed title field rather than the superclass's value.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	public String getRegex() {
		return regex;
	}
	
	public String getUserAgent() {
		return userAgent;
	}

	public String getInsertScript() {
		return insertScript;
	}

	public String getCategories() {
		return categories;
	}

	protected void loadChildren() {
		if (loaded) 
			return;
		// Set before the request, so a failed or non-200 fetch is not retried.
		loaded = true;
		String url = path;
		
		final HttpClient client;
		client = AndroidHttpClient.newInstance("Android");

		HttpParams params = client.getParams();
		// Follows up to ten redirects.
		params.setIntParameter(ClientPNames.MAX_REDIRECTS, 10);

		params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, true);

		final HttpGet getRequest = new HttpGet(url);

		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) { 
				return;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent(); 

					// The reader uses the platform default charset, and readLine drops line
					// breaks, so lines are joined with no separator.
					BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder buffer = new StringBuilder();
					String line;
					while ((line = r.readLine()) != null) {
					     buffer.append(line);
					}

					// The image getter adds an item for every image found in the page.
					Html.fromHtml(buffer.toString(), new DescriptionImageGetter(this), null);
					
					
				} finally {
					if (inputStream != null) {
						inputStream.close();  
					}
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			// Any failure aborts the request and is swallowed, leaving whatever items were added
			// so far.
			getRequest.abort();
		} finally {
			if ((client instanceof AndroidHttpClient)) {
				((AndroidHttpClient) client).close();
			}
		}
		// Reached after success or a caught failure, but not after the early return for a non-200
		// status.
		setChildCount(2);
	}
}
