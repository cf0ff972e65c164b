/*
 * Delayed task from onPageFinished that makes the client's media page insert its scripts.
 */
package com.telleto.vivid.views;

class PageFinishedRefreshRunnable implements Runnable {
    final ViewWebClient parent;

    PageFinishedRefreshRunnable(ViewWebClient viewWebClient) {
        parent = viewWebClient;
    }

    @Override
    public void run() {
        parent.view.insertScripts();
    }
}
