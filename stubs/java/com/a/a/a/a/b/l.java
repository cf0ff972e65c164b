// Stand-in for the Google TV remote library's KeyStoreManager: keeps this client's identity, which it
// presents to a Google TV when connecting. The identity is made once and kept in the app's preferences.
package com.a.a.a.a.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class l {
	String clientId;

	public l() {
	}

	/** initialize */
	public void a(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("anymote", Context.MODE_PRIVATE);
		clientId = prefs.getString("client_id", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString();
			prefs.edit().putString("client_id", clientId).commit();
		}
	}
}
