/*
 * Describes an AirPlay play or photo request. The constructor chooses the mode once: a photo is
 * sent as PUT to "photo" with the picture as the body, and anything else is sent as POST to "play"
 * with a text body.
 */
package com.telleto.vivid.devices.airplay;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PlayRequest extends Request {
	private String url;
	private double startPosition = 0;
	private boolean photo = false;
	public PlayRequest(String url, double startPosition, boolean isPhoto) {
		this.url = url;
		this.startPosition = startPosition;
		this.photo = isPhoto;
		// Only photo requests get the transition header. It is added once, at construction.
		if (photo)
			addHeader("X-Apple-Transition", "SlideLeft");
	}
	@Override
  	public String getMethod() {
  		return photo ? "PUT" : "POST";
  	}
	@Override
  	public String getBody() {
		return String.format("Content-Location: %s\nStart-Position: %f\n", url, startPosition);
  	}
	@Override
	public String getPath() {
  		return photo ? "photo" : "play";
  	}
	@Override
  	public InputStream getBodyStream() {
  		// For photos the picture is streamed straight from its URL, and Content-Length is taken
  		// from the remote server's reply.
  		if (photo) {
	  		try {
				URLConnection c;
	  			c = new URL(url).openConnection();
	            c.setUseCaches(true);
	            InputStream in = c.getInputStream();
	            // The header can only be set after getInputStream, since the content length is
	            // known only once the connection has answered.
	            addHeader("Content-Length", c.getContentLength());
	            return in;
	  		} catch (Exception ex) {
	  			ex.printStackTrace();
	  		}
  		}
  		// Reached for non-photo requests and also when opening the photo URL throws; the error is
  		// only printed.
  		return super.getBodyStream();
  	}
}
