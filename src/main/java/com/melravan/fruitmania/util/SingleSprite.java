/*
 * A sprite with an inUse flag; Game sets it when placing the sprite and clears it when removing
 * it.
 */
package com.melravan.fruitmania.util;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A pooled sprite, in use while it shows.
 */
public class SingleSprite extends Sprite {
	private boolean inUse;

	public SingleSprite(float pX, float pY, TextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}
}
