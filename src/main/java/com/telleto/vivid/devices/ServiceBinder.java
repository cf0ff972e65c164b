/*
 * Adds nothing to jupnp's annotation-based local service binder; it only gives it a name in this
 * package.
 */
package com.telleto.vivid.devices;

public class ServiceBinder extends org.jupnp.binding.annotations.AnnotationLocalServiceBinder {
}
