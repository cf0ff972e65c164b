// Stand-in for the Google TV remote library's PairingPINDialogBuilder: asks the user for the PIN that the
// TV shows and hands it to the PinListener.
package com.a.a.a.a.b;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class m {
	final Context context;
	p listener;

	public m(Context context) {
		this.context = context;
	}

	/** setPinListener */
	public void a(p listener) {
		this.listener = listener;
	}

	/** show */
	public void a() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context)
				.setTitle("PIN shown on the TV")
				.setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.a(input.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.b();
					}
				})
				.show();
	}
}
