// Stand-in for Google Play services' Api: a service that a client (GoogleApiClient) connects to. open() is called on a
// background thread when the client connects.
package com.google.android.gms.common.api;

import java.io.IOException;

public abstract class Api {
	/** The open link to the service; the Api's own calls reach it through GoogleApiClient.getConnection(Api). */
	public interface Connection {
		boolean isOpen();
		void close();
	}

	protected abstract Connection open(Object options, GoogleApiClient client) throws IOException;
}
