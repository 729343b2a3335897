package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;

/** AndEngine stand-in: build checks that the images fit. */
public class BuildableBitmapTextureAtlas {
	private final long size;
	long area;

	public BuildableBitmapTextureAtlas(TextureManager manager, int width, int height, TextureOptions options) {
		size = (long) width * height;
	}

	public void build(ITextureAtlasBuilder<?> builder) throws ITextureAtlasBuilder.TextureAtlasBuilderException {
		if (area > size)
			throw new ITextureAtlasBuilder.TextureAtlasBuilderException("The images do not fit the atlas");
	}

	/** There is no GL texture to load. */
	public void load() {
	}
}
