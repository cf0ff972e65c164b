package com.telleto.vivid.mediaserver;

import com.telleto.vivid.media.UpdateListener;

class ContentChangeListener implements UpdateListener {
    final ContentDirectoryService owner;

    ContentChangeListener(ContentDirectoryService owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(b.d.a.g.e.a.b_2 container) {
        // Any container change bumps the SystemUpdateID; which container changed is ignored.
        owner.changeSystemUpdateID();
    }
}
