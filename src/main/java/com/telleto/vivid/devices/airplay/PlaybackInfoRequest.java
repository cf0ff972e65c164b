/*
 * Asks the device for its playback state with a GET to "playback-info".
 */
package com.telleto.vivid.devices.airplay;

public class PlaybackInfoRequest extends Request {
	public PlaybackInfoRequest() {
		this.method = "GET";
	}
	@Override
  	public String getPath() {
  		return "playback-info";
  	}
}
