/*
 * Installed as an input filter on the manual IP entry field, it drops any typed or pasted
 * character outside DIGITS, leaving an IPv4 address with an optional :port.
 */
package com.telleto.vivid.views;

import android.text.InputType;
import android.text.method.NumberKeyListener;

class IpCharKeyListener extends NumberKeyListener {
  final ManualIpDialog owner;

  IpCharKeyListener(ManualIpDialog owner) {
    this.owner = owner;
  }

  @Override
  protected char[] getAcceptedChars() {
    return ManualIpDialog.DIGITS;
  }

  @Override
  public int getInputType() {
    return InputType.TYPE_CLASS_NUMBER;
  }
}
