/*
 * Only sets the path "stop"; everything else comes from Request.
 */
package com.telleto.vivid.devices.airplay;

public class StopRequest extends Request {
	@Override
  	public String getPath() {
  		return "stop";
  	}
}
