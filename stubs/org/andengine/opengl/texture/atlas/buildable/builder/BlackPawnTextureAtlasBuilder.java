package org.andengine.opengl.texture.atlas.buildable.builder;

/** AndEngine stand-in: no packing. */
public class BlackPawnTextureAtlasBuilder<T> implements ITextureAtlasBuilder<T> {
	/**
	 * All three spacings are ignored.
	 */
	public BlackPawnTextureAtlasBuilder(int borderSpacing, int sourceSpacing, int sourcePadding) {
	}
}
