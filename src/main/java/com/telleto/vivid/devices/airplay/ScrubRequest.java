/*
 * Seeks through the query string as a POST to "scrub".
 */
package com.telleto.vivid.devices.airplay;

public class ScrubRequest extends Request {
	double position;
	public ScrubRequest(double position) {
		this.method = "POST";
		this.position = position;
	}
	@Override
  	public String getPath() {
  		return "scrub";
  	}
	@Override
  	public String getQuery() {
  		// Doubles are concatenated in Java form, so 30 gives "?position=30.0" and 12.5 gives
  		// "?position=12.5".
  		return "?position=" + position;
  	}
}
