// Stand-in for the Google TV remote library's ConnectingTask.ConnectionListener. Called on the main thread.
package com.a.a.a.a.b;

import com.a.a.a.a.a.a_2;

public interface h {
	/** onSecretRequired */
	void a(p pinListener);

	/** onConnected */
	void a(q device, a_2 sender);

	/** onConnectionFailed */
	void d();

	/** onConnectionDisconnected */
	void e();
}
