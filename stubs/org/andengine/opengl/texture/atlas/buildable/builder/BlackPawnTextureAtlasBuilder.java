package org.andengine.opengl.texture.atlas.buildable.builder;

/** AndEngine stand-in, BlackPawnTextureAtlasBuilder: nothing is packed, so spacing and padding go unused. */
public class BlackPawnTextureAtlasBuilder<T> implements ITextureAtlasBuilder<T> {
	public BlackPawnTextureAtlasBuilder(int borderSpacing, int sourceSpacing, int sourcePadding) {
	}
}
