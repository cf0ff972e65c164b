package com.telleto.vivid.devices.gtv;

import com.a.a.a.a.b.m;
import com.a.a.a.a.b.p;
import com.telleto.AppLog;

/**
 * Posted by GtvTransport.a(p) to send one request on the handler's thread.
 */
class GtvAction implements Runnable
{
	final GtvTransport transport;
	
	final p pinListener;

	GtvAction(GtvTransport transport, p pinListener)
	{
		this.transport = transport;
		this.pinListener = pinListener;
	}
	
	@Override
	public void run()
	{
		try
		{
			// A new PIN dialog is built for each run. Failures are logged and the request is not
			// retried.
			m pinDialog = new m(transport.context);
			
			pinDialog.a(pinListener);
			pinDialog.a();		
		}		
		catch(Exception ex)
		{
			AppLog.logException("GTVTransport", ex);			
		}		
	}
}
