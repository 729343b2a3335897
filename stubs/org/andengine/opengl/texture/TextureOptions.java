package org.andengine.opengl.texture;

/** AndEngine stand-in, TextureOptions: filtering only matters for drawing. */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
}
