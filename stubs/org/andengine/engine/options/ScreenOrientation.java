package org.andengine.engine.options;

/** AndEngine stand-in. */
public enum ScreenOrientation {
	/**
	 * The only value here; AndEngine's enum has more.
	 */
	PORTRAIT_FIXED
}
