package org.andengine.opengl.texture;

/** AndEngine stand-in, TextureManager: there are no GL textures to manage. */
public class TextureManager {
}
