/*
 * Callback run once a DrawAwareWebView has drawn and its posted task executes.
 */
package com.telleto.vivid.views;

public interface DrawListener {
    void onDrawn();
}
