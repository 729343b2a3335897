package org.andengine.opengl.texture.region;

/** AndEngine stand-in: an image's size. */
public class TextureRegion {
	private final float width, height;

	/**
	 * No texture or position, unlike AndEngine.
	 */
	public TextureRegion(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public TextureRegion deepCopy() { return new TextureRegion(width, height); }
}
