package com.itxinke.util;

import org.andengine.engine.camera.Camera;

/**
 * A camera that shakes: for the given seconds each update moves it up to intensity pixels from its place.
 */
public class ShakeCamera extends Camera {
	private final float x;
	private final float y;
	private float shakeTime;
	private float intensity;

	public ShakeCamera(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
		x = pX;
		y = pY;
	}

	public void shake(float duration, float intensity) {
		shakeTime = duration;
		this.intensity = intensity;
	}

	public boolean isShaking() {
		return shakeTime > 0;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		shakeTime -= pSecondsElapsed;
		xMin = x + (isShaking() ? (float) (Math.random() * 2 - 1) * intensity : 0);
		yMin = y + (isShaking() ? (float) (Math.random() * 2 - 1) * intensity : 0);
	}
}
