/*
 * Passes the spinner position straight to the media view as its view type index; clearing the
 * selection leaves the current type in place.
 */
package com.telleto.vivid.views;

import android.view.View;
import android.widget.AdapterView;

class ViewTypeSelectedListener implements AdapterView.OnItemSelectedListener {
  final ActionViewBar owner;
  final MediaView viewTypeTarget;

  ViewTypeSelectedListener(ActionViewBar owner, MediaView viewTypeTarget) {
    this.owner = owner;
    this.viewTypeTarget = viewTypeTarget;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    viewTypeTarget.setViewType(pos);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
