/*
 * Handles the manual IP dialog's OK button: passes the typed address and nickname to addHost and
 * closes the dialog whatever the result.
 */
package com.telleto.vivid.views;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class ManualIpOkListener implements android.content.DialogInterface.OnClickListener {
  final EditText hostField, nameField;
  final ManualIpDialog owner;

  ManualIpOkListener(ManualIpDialog owner, EditText manualIpEntry, EditText manualIpName) {
    this.owner = owner;
    hostField = manualIpEntry;
    nameField = manualIpName;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String newHostText = hostField.getText().toString();
    String newName = nameField.getText().toString();

    boolean success = owner.addHost(newHostText, newName);

    // This one message covers every false result: empty text, unknown type, no listener, bad port
    // or an unresolved address.
    if (!success) {
      Toast.makeText(owner.context, "Host not found", Toast.LENGTH_LONG).show();
    }
    owner.hideKeyboard();
    owner.hide();
  }
}
