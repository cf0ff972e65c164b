/*
 * Declares a public final class with no fields or methods.
 */
package com.telleto.vivid;

public final class EmptyHolder {

}
