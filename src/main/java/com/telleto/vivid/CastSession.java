/*
 * A one-shot flag: prepare sets it and start clears it, so isReady is true only between a prepare
 * and the next start.
 */
package com.telleto.vivid;

/**
 * A session that the local player prepares when it opens and starts once the renderer reports
 * playing or paused (MediaPlayerView, StateChangeRunnable).
 */
public class CastSession {
	boolean ready;

	public void prepare() {
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	// one start per prepare
	public void start() {
		ready = false;
	}
}
