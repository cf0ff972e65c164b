/*
 * A category is built either from config XML by parse or in code, and adds a hidden flag and an
 * empty-state message to the container. Its sites are shared with other categories rather than
 * owned.
 */
package com.telleto.vivid;

import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.media.BlankContainer;
import com.telleto.vivid.views.MediaView;
import com.telleto.vivid.views.ViewPage;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A group of media sites: built in (My, All, New, Promo) or read from one Category element of the
 * config XML. Its containers are the sites.
 */
public class Category extends BlankContainer {
	boolean hidden;
	String message;

	/**
	 * The parser must sit on a Category start tag, with children Id, Title, Hidden and Message; it
	 * is left on the closing tag, as MediaSite.parse leaves it.
	 */
	public static Category parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		Category c = new Category();
		parser.require(XmlPullParser.START_TAG, null, "Category");
		// nextText leaves the parser on each child's end tag, so nextTag moves to the next child
		// or to Category's own end tag, which ends the loop; children it does not know are read
		// and dropped.
		for (parser.nextTag(); parser.getEventType() != XmlPullParser.END_TAG; parser.nextTag()) {
			String tagName = parser.getName();
			// Only Id is trimmed. Hidden counts only as the exact text true, so True or a padded
			// value leaves the category shown.
			if (tagName.equals("Id"))
				c.setId(parser.nextText().trim());
			else if (tagName.equals("Title"))
				c.setTitle(parser.nextText());
			else if (tagName.equals("Hidden"))
				c.hidden = parser.nextText().equals("true");
			else if (tagName.equals("Message"))
				c.message = parser.nextText();
			else
				parser.nextText();
		}
		return c;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * A site belongs to several categories, so it keeps its own id and parent.
	 */
	public void addContainer(MediaSite site) {
		// There is no duplicate check here; VividApp.addFavorite checks contains before calling.
		containers.add(site);
	}

	/**
	 * Shown instead of the site grid when the category has no sites: an empty media page titled
	 * with the category's message, which it shows in place of items.
	 */
	public ViewPage createPage() {
		return new MediaView(DeviceManager.peekInstance().getContext(), this, message);
	}
}
