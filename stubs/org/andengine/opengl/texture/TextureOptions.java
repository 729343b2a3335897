package org.andengine.opengl.texture;

/** AndEngine stand-in. */
public class TextureOptions {
	/**
	 * Only BILINEAR is defined.
	 */
	public static final TextureOptions BILINEAR = new TextureOptions();
}
