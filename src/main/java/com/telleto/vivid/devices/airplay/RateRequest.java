/*
 * Sets the playback rate through the query string, for example "?value=1" at path "rate".
 */
package com.telleto.vivid.devices.airplay;

public class RateRequest extends Request {
	int value = 0;
	public RateRequest(int value) {
		this.value = value;
	}
	@Override
  	public String getPath() {
  		return "rate";
  	}
	@Override
  	public String getQuery() {
  		return "?value=" + value;
  	}
}
