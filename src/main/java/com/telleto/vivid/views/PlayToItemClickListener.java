/*
 * Tap on a renderer: makes it the active renderer if it offers AVTransport actions, and otherwise
 * explains that it is unsupported. Either way it closes the dialog and runs onDone.
 */
package com.telleto.vivid.views;

import android.view.View;
import android.widget.AdapterView;

class PlayToItemClickListener implements AdapterView.OnItemClickListener {
  final PlayToDialog owner;

  PlayToItemClickListener(PlayToDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    org.jupnp.model.meta.Device choice = owner.adapter.getItem(pos);

    org.jupnp.model.meta.Service action = choice.findService(new org.jupnp.model.types.UDAServiceId("AVTransport"));

    // A renderer without the AVTransport service, or with one that has no actions, cannot be
    // played to.
    if (action == null || !action.hasActions()) {
      owner.showUnsupported(owner.context, choice);
    } else {
      owner.deviceManager.setActiveRenderer(choice, 2);
    }
    owner.dismiss();
    if (owner.onDone != null) {
      owner.onDone.run();
    }
  }
}
