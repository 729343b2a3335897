package org.andengine.engine.camera;

/** AndEngine stand-in. */
public class Camera {
	protected float xMin, yMin;
	private final float width, height;

	public Camera(float x, float y, float width, float height) {
		xMin = x;
		yMin = y;
		this.width = width;
		this.height = height;
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }

	/**
	 * Empty here; AndEngine's camera updates its HUD here.
	 */
	public void onUpdate(float seconds) {
	}
}
