/*
 * Declares a two-step initialize and release contract with no arguments or results.
 */
package com.telleto.vivid.devices;

public interface Lifecycle {
  public void initialize();
  public void release();
}
