package org.andengine.opengl.texture.region;

/** AndEngine stand-in: sized as one tile. */
public class TiledTextureRegion extends TextureRegion {
	private final int tileCount;

	/**
	 * Only tile size and count; no texture.
	 */
	public TiledTextureRegion(float tileWidth, float tileHeight, int tileCount) {
		super(tileWidth, tileHeight);
		this.tileCount = tileCount;
	}

	public int getTileCount() { return tileCount; }
	@Override
	public TiledTextureRegion deepCopy() { return new TiledTextureRegion(getWidth(), getHeight(), tileCount); }
}
