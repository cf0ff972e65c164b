/*
 * Turns each content change in the media store into a bump of the owning ContentDirectoryService's
 * system update id, whatever container changed.
 */
package com.telleto.vivid.mediaserver;

import com.telleto.vivid.media.UpdateListener;

class ContentChangeListener implements UpdateListener {
    final ContentDirectoryService owner;

    ContentChangeListener(ContentDirectoryService owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(org.jupnp.support.model.container.Container container) {
        // The container argument is ignored, so every change counts as a change to the whole
        // directory.
        owner.changeSystemUpdateID();
    }
}
