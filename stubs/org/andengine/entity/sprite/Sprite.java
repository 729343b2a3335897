package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** AndEngine stand-in: sized from its region. */
public class Sprite extends Entity {
	private final TextureRegion region;

	public Sprite(float x, float y, TextureRegion region, VertexBufferObjectManager vbom) { this(x, y, region.getWidth(), region.getHeight(), region, vbom); }

	/**
	 * The vbom argument is ignored, unlike AndEngine.
	 */
	public Sprite(float x, float y, float width, float height, TextureRegion region, VertexBufferObjectManager vbom) {
		super(x, y, width, height);
		this.region = region;
	}

	public TextureRegion getTextureRegion() { return region; }
}
