package org.andengine.engine.options;

/** AndEngine stand-in, ScreenOrientation. */
public enum ScreenOrientation {
	PORTRAIT_FIXED
}
