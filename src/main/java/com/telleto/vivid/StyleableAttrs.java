/*
 * Lets other code reach the Gallery1 attribute array without importing the lite chromecast R
 * class.
 */
package com.telleto.vivid;

import com.telleto.vivid.lite.chromecast.R;

/**
 * Styleable attribute sets that views read with obtainStyledAttributes.
 */
public class StyleableAttrs {
	public static final int[] Gallery1 = R.styleable.Gallery1;
}
