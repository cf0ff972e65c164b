// Stand-in for the Anymote protocol's Key.Code: the key codes sent to a Google TV.
package com.google.b;

public enum d {
	KEYCODE_MEDIA_PLAY,
	KEYCODE_MEDIA_PLAY_PAUSE,
	KEYCODE_MEDIA_STOP
}
