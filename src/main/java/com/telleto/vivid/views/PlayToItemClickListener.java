package com.telleto.vivid.views;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tap: sets a renderer that has a usable "AVTransport" service, with mode 2. The dialog closes and
 * onDone runs in every case.
 */
class PlayToItemClickListener implements AdapterView.OnItemClickListener {
  final PlayToDialog owner;

  PlayToItemClickListener(PlayToDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    b.d.a.d.d.d choice = (b.d.a.d.d.d) owner.adapter.getItem(pos);

    b.d.a.d.d.p action = choice.findService(new b.d.a.d.h.ah("AVTransport"));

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
