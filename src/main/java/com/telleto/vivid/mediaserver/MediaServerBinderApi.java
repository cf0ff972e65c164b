/*
 * Marker interface with no methods, implemented by the media server binder.
 */
package com.telleto.vivid.mediaserver;

public interface MediaServerBinderApi {

}
