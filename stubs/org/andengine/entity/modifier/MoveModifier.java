package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

/** AndEngine stand-in. */
public class MoveModifier {
	private final float duration, fromX, toX, fromY, toY;
	private float elapsed;

	public MoveModifier(float duration, float fromX, float toX, float fromY, float toY) {
		this.duration = duration;
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	/** Moves the entity for this frame; true once it is at the end. */
	public boolean onUpdate(float seconds, Entity entity) {
		elapsed = Math.min(duration, elapsed + seconds);
		float f = elapsed / duration;
		entity.setPosition(fromX + (toX - fromX) * f, fromY + (toY - fromY) * f);
		return elapsed >= duration;
	}
}
