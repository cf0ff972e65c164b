/*
 * Lets the user add a device by typing its IPv4 address, optionally with :port, plus a nickname
 * and a device type. setDevices must be called before show, because onCreate builds the type
 * spinner from that list. The spinner listener keeps selectedType current. The OK button hands the
 * typed text to addHost, which parses it and calls onAdd or onCancel on the listener; without a
 * listener it only returns false. Both buttons toggle off the keyboard that onStart forced open.
 */
package com.telleto.vivid.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.telleto.vivid.devices.Device;
import com.telleto.vivid.lite.chromecast.R;

import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.List;

public class ManualIpDialog extends AlertDialog {

  /**
   * Digits, the dot between IPv4 octets, and the colon before a port.
   */
  static final char[] DIGITS = "0123456789.:".toCharArray();

  final Context context;
  ManualIpListener listener;
  String selectedType;
  List<Device> devices;

  public ManualIpDialog(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Returns true only after the listener's onAdd has run. Empty text, an unknown type or a missing
   * listener return false without calling the listener. A bad port, extra colons or an
   * unresolvable address call onCancel first.
   */
  final boolean addHost(String text, String nickname) {
    if (text == null || text.length() == 0) {
      return false;
    }
    // Allow port number to be added after the IP address
    String[] parts = text.split(":");
    int displayPort;
    Device device = findDeviceByType(selectedType);

    if (device == null) {
      return false;
    }
    displayPort = device.getDefaultPort();

    if (listener == null) {
      return false;
    }

    // For example a.b.c.d:8080 uses port 8080. Both a.b.c.d and a.b.c.d: use the device's default
    // port, because split drops the trailing empty part. a.b.c.d:80:1 has three parts and is
    // refused.
    if (parts.length == 2) {
      try {
        displayPort = Integer.parseInt(parts[1]);
      } catch (NumberFormatException nfe) {
        listener.onCancel();
        return false;
      }
    } else if (parts.length != 1) {
      listener.onCancel();
      return false;
    }

    try {
      // Any failure to resolve the address or cast it to IPv4 ends in onCancel and false.
      Inet4Address manualAddress = (Inet4Address) Inet4Address.getByName(parts[0]);
      listener.onAdd(device, nickname, manualAddress, displayPort);
      return true;
    } catch (Exception ex) {
      listener.onCancel();
      return false;
    }
  }

  /**
   * toggleSoftInput flips the keyboard's state, so hideKeyboard only hides it when it follows this
   * call.
   */
  private void showKeyboard() {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }

  final void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(0, 0);
  }

  /**
   * Returns the first device whose type name matches case-insensitively, or null if none does;
   * devices must already be set.
   */
  Device findDeviceByType(String type) {
    Device result = null;
    for (Device dev : devices) {
      if (dev.getTypeName().equalsIgnoreCase(type)) {
        result = dev;
        break;
      }
    }
    return result;
  }

  public void setListener(ManualIpListener listener) {
    this.listener = listener;
  }

  public void setDevices(List<Device> devices) {
    this.devices = devices;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    LayoutInflater factory = LayoutInflater.from(context);
    View manualIpView = factory.inflate(R.layout.manual_ip, null);

    Spinner deviceTypes= (Spinner) manualIpView.findViewById(R.id.manual_ip_device_type);

    // Only devices that support manual IP are offered, and at least one must, because get(0) needs
    // a first entry.
    List<String> types = new ArrayList<String>();
    for (Device dev : devices) {
      if (dev.isManualIpSupported()) {
        types.add(dev.getTypeName());
      }
    }
    selectedType = types.get(0);

    ArrayAdapter<String> deviceTypeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, types);
    deviceTypes.setAdapter(deviceTypeAdapter);
    deviceTypes.setOnItemSelectedListener(new DeviceTypeSelectedListener(this, types, manualIpView));

    final EditText manualIpEntry = (EditText) manualIpView.findViewById(R.id.manual_ip_entry);
    final EditText manualIpName = (EditText) manualIpView.findViewById(R.id.manual_ip_name);
    // Characters outside DIGITS are dropped as they are entered.
    manualIpEntry.setFilters(new InputFilter[] { new IpCharKeyListener(this) });

    setButton(BUTTON_POSITIVE, context.getString(R.string.manual_ip_add),
        new ManualIpOkListener(this, manualIpEntry, manualIpName));

    setButton(BUTTON_NEGATIVE, context.getString(R.string.manual_ip_cancel), new ManualIpCancelListener(this));

    setCancelable(true);
    setTitle(R.string.manual_ip_label);
    setView(manualIpView);
    // Buttons, title and view are set before super.onCreate, which builds the alert layout from
    // them.
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    showKeyboard();
  };
}
