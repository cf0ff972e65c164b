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
	
	final p request;

	GtvAction(GtvTransport transport, p request)
	{
		this.transport = transport;
		this.request = request;
	}
	
	@Override
	public void run()
	{
		try
		{
			// A new sender is built for each run. Failures are logged and the request is not
			// retried.
			m sender = new m(transport.context);
			
			sender.a(request);
			sender.a();		
		}		
		catch(Exception ex)
		{
			AppLog.logException("GTVTransport", ex);			
		}		
	}
}
