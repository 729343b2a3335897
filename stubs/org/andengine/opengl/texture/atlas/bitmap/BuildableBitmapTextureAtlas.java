package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;

/** AndEngine stand-in: nothing is packed or loaded. */
public class BuildableBitmapTextureAtlas {
	public BuildableBitmapTextureAtlas(TextureManager manager, int width, int height, TextureOptions options) {
	}

	/**
	 * Never throws here; AndEngine's build throws this when the sources do not fit.
	 */
	public void build(ITextureAtlasBuilder<?> builder) throws ITextureAtlasBuilder.TextureAtlasBuilderException { }
	public void load() { }
}
