// Stands in for android.net.http.AndroidHttpClient (gone from the SDK): an Apache HttpClient (httpclient 4.5) that sends
// the given User-Agent, leaves redirects to the caller's params and, like Android's, refuses requests on the main thread.
package android.net.http;

import android.os.Looper;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient() {
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		// Android's newInstance also sets connection and socket timeouts; this stub leaves
		// HttpClient's defaults.
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		client.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
		client.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext context) {
				if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper())
					throw new RuntimeException("This thread forbids HTTP requests");
			}
		});
		return client;
	}
}
