/*
 * An effect visible only while its animation runs once.
 */
package com.melravan.fruitmania.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A one-shot effect: hidden but while play() shows its tiles once.
 */
public class MultiSprite extends AnimatedSprite {

	public MultiSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		setVisible(false);
	}

	public void play(){
		setVisible(true);
		// 50 ms a frame, not looping.
		animate(50, false, null);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Hides it once the animation has ended.
		setVisible(isAnimationRunning());
	}
}
