/*
 * Only the switch contract; each implementer keeps its own flag behind isDirectStreamActive.
 */
package com.telleto.vivid;

/**
 * Direct streaming to the renderer. TransportView switches it and hands the switch on to the
 * renderer implementation that streams directly.
 */
public interface Awaitable {
	void enableDirectStream();

	void disableDirectStream();

	boolean isDirectStreamActive();
}
