/*
 * Opens a named source, then reads a list of URL strings from it.
 */
package com.telleto.vivid;

import java.util.List;

public interface LineSource {
	
	void open(String source);
	List<String> readUrls();
	
}
