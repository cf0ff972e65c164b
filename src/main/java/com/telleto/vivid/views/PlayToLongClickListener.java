/*
 * Long press on a renderer: same check and closing steps as a tap, but setActiveRenderer gets 1 if
 * the renderer was already active and 0 if not.
 */
package com.telleto.vivid.views;

import android.view.View;
import android.widget.AdapterView;

class PlayToLongClickListener implements AdapterView.OnItemLongClickListener {
  final PlayToDialog owner;

  PlayToLongClickListener(PlayToDialog owner) {
    this.owner = owner;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
    org.jupnp.model.meta.Device renderer = owner.adapter.getItem(pos);
    org.jupnp.model.meta.Service action = renderer.findService(new org.jupnp.model.types.UDAServiceId("AVTransport"));

    if (action == null || !action.hasActions()) {
      owner.showUnsupported(owner.context, renderer);
    } else {
      boolean wasActive = owner.deviceManager.isActiveRenderer(renderer);
      owner.deviceManager.setActiveRenderer(renderer, wasActive ? 1 : 0);
    }
    owner.dismiss();
    if (owner.onDone != null) {
      owner.onDone.run();
    }
    // Returning false reports the long click as not consumed.
    return false;
  }

}
