package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

/** AndEngine stand-in. */
public interface IOnSceneTouchListener {
	boolean onSceneTouchEvent(Scene scene, TouchEvent event);
}
