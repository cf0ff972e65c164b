/*
 * Turns screen.cacheEnabled on only when the renderer's display string starts with one of the
 * app's prefixes.
 */
package com.telleto.vivid;

class PlaybackSupportCheck implements Runnable {
    final VividApp app;
    final TransportView screen;

    PlaybackSupportCheck(TransportView screen, VividApp app) {
        this.screen = screen;
        this.app = app;
    }

    public void run() {
        String control = screen.renderer.getDisplayString();
        // The flag is reset first, so a renderer that matches no prefix ends up false.
        screen.cacheEnabled = false;
        for (String prefix : app.getPrefixes()) {
            if (control.startsWith(prefix)) {
                screen.cacheEnabled = true;
                break;
            }
        }
    }
}
