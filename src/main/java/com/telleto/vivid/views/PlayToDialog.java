/*
 * Lists renderers to play to, with the active one preselected, and routes taps and long presses to
 * listeners that pick a renderer. setup must run before show, because onCreate reads the adapter
 * and the device manager. onDone runs after a pick closes the dialog. An Add device button, which
 * opens manual IP entry, appears only when the device manager reports no device name.
 */
package com.telleto.vivid.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import org.jupnp.model.meta.Device;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.adapters.DeviceAdapter;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;

public class PlayToDialog extends AlertDialog {
  DeviceAdapter adapter;
  final Context context;
  DeviceManager deviceManager;
  Runnable onDone;


  public PlayToDialog(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Tells the user the device can't be played to. The message is formatted with the name twice,
   * the app name, and an extra paragraph when the name contains a particular substring. Any
   * exception, such as missing details, is only printed.
   */
  void showUnsupported(Context context, Device item) {
    try {
      String name = item.getDetails().getFriendlyName();
      String xboxSpecialMsg = name.contains("Xbox") ? "\n\n" + context.getString(R.string.message_xbox_mce_mode) : "";
      String format = context.getResources().getString(R.string.message_playto_not_supported);
      String message = String.format(format, name, name, context.getString(R.string.app_name), xboxSpecialMsg);
      MediaUtils.showToastOrDialog(context, null, message);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setup(DeviceAdapter adapter, DeviceManager devices, Runnable onDone) {
    this.adapter = adapter;
    this.deviceManager = devices;
    this.onDone = onDone;
  }

  @Override
  protected void onCreate(Bundle b) {
    LayoutInflater factory = LayoutInflater.from(context);
    View playtoView = factory.inflate(R.layout.playto_view, null);

    setTitle(context.getString(R.string.renderer) + " [" + MediaUtils.getWifiSsid(context) + "]");
    Device activeDevice = deviceManager.getActiveRenderer();

    ListView picker = (ListView) playtoView.findViewById(R.id.deviceList);

    picker.setAdapter(adapter);
    // Uses -1 when there is no active renderer.
    int pos = activeDevice == null ? -1 : adapter.getPosition(activeDevice);
    picker.setSelection(pos);

    picker.setOnItemLongClickListener(new PlayToLongClickListener(this));
    picker.setOnItemClickListener(new PlayToItemClickListener(this));

    // Does the device manager know of a device name?
    String deviceName = deviceManager.getDeviceName();

    if (deviceName == null) {
      setButton(BUTTON_POSITIVE, context.getString(R.string.add_device), new PlayToAddDeviceListener(this));

      playtoView.findViewById(R.id.addDevice).setVisibility(View.VISIBLE);
    }

    setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new PlayToCancelListener(this));

    setCancelable(true);
    setView(playtoView);
    // Buttons and view are set before super.onCreate, which builds the alert layout from them.
    super.onCreate(b);
  };

}
