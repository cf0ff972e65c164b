/*
 * Keeps the manual IP dialog's selected device type in step with its spinner and shows the manual
 * IP help text of the matching device.
 */
package com.telleto.vivid.views;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telleto.vivid.lite.chromecast.R;

import java.util.List;

class DeviceTypeSelectedListener implements AdapterView.OnItemSelectedListener {
  final ManualIpDialog owner;
  final List types;
  final View view;

  DeviceTypeSelectedListener(ManualIpDialog owner, List types, View view) {
    this.owner = owner;
    this.types = types;
    this.view = view;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    // pos indexes the same filtered name list the spinner's adapter was built from; this.view is
    // the inflated dialog layout, not the picked row passed in.
    owner.selectedType = (String) types.get(pos);
    TextView infoView = (TextView) this.view.findViewById(R.id.manual_ip_help);
    infoView.setText(owner.findDeviceByType(owner.selectedType).getManualIpHelp());
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    owner.selectedType = (String) types.get(0);
  }
}
