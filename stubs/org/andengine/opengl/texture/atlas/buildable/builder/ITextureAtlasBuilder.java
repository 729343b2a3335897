/*
 * No build method here.
 */
package org.andengine.opengl.texture.atlas.buildable.builder;

/** AndEngine stand-in. */
public interface ITextureAtlasBuilder<T> {
	class TextureAtlasBuilderException extends Exception {
	}
}
