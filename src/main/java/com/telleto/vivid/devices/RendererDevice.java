package com.telleto.vivid.devices;

/**
 * Declares nothing of its own; all behaviour comes from its superclass.
 */
public class RendererDevice extends b.d.a.b.a.b_2 {
}
