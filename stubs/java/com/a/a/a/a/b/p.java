// Stand-in for the Google TV remote library's PairingPINDialogBuilder.PinListener: receives the PIN the user
// typed, or the cancellation.
package com.a.a.a.a.b;

public interface p {
	/** onSecretEntered */
	void a(String secret);

	/** onCancel */
	void b();
}
