/*
 * Wraps one TransportView.updateMetadata call and its metadata string as a Runnable, so it can be
 * posted to a thread or handler and run later.
 */
package com.telleto.vivid;

class MetadataUpdateRunnable implements Runnable {
	final TransportView fragment;
	final String metadata;
	
	MetadataUpdateRunnable(TransportView host, String metadata)
	{
		fragment = host;
		this.metadata = metadata;
	}
	
	@Override
	public void run()
	{
		// Errors from the metadata update are printed and do not escape the runnable.
		try
		{
			fragment.updateMetadata(metadata);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
