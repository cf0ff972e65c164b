package com.telleto.vivid.devices;

/**
 * Declares nothing of its own; all behaviour comes from its superclass.
 */
public class RendererDevice extends org.jupnp.binding.annotations.AnnotationLocalServiceBinder {
}
