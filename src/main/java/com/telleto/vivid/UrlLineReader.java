/*
 * Fetches a text resource over a URL connection and keeps, from each line, the part starting at
 * its first "http". open must come first: it replaces the reader, leaving it null on failure.
 * readUrls then drains the stream, closing it at the end or stopping at an I/O error.
 */
package com.telleto.vivid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;

public class UrlLineReader implements LineSource {

	private BufferedReader reader;
	
	private String extractUrl(String line)
	{
		if (line == null)
			return null;
		line = line.trim();
		return (line.indexOf("http") >= 0) ? line.substring(line.indexOf("http")) : "";
	}
	
	@Override
	public List<String> readUrls() {
		List<String> lines = new LinkedList<String>();
		while (true)
		{
			try {
				// A null reader, from a failed or missing open, yields an empty list.
				if (reader == null)
					break;
				String line = reader.readLine();
				if (line == null) {
					// read to the end: the connection is closed
					reader.close();
					break;
				}
				line = extractUrl(line);
				if (line != null && !line.equals(""))
					lines.add(line);
			}
			catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		return lines;
	}

	  
	@Override
	public void open(String url)
	{
		
	    reader = null;
	    try {
			URL request = new URL(url);
			URLConnection connection = request.openConnection();
	    	reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	    }
	    catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	    catch (IOException e) {
			e.printStackTrace();
		}
	    
	}

}
