package org.andengine.input.touch;

/** AndEngine stand-in: in scene coordinates. */
public class TouchEvent {
	public static final int ACTION_DOWN = 0;
	/**
	 * No ACTION_UP (1) here, unlike AndEngine.
	 */
	public static final int ACTION_MOVE = 2;
	private final int action;
	private final float x, y;

	public TouchEvent(int action, float x, float y) {
		this.action = action;
		this.x = x;
		this.y = y;
	}

	public int getAction() { return action; }
	public float getX() { return x; }
	public float getY() { return y; }
}
