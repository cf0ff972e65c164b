package com.telleto.vivid;

class MetadataUpdateRunnable implements Runnable {
	final TransportView fragment;
	final String url;
	
	MetadataUpdateRunnable(TransportView host, String url)
	{
		fragment = host;
		this.url = url;
	}
	
	@Override
	public void run()
	{
		// Errors from the metadata update are printed and do not escape the runnable.
		try
		{
			fragment.updateMetadata(url);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
