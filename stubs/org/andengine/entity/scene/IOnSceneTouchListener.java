package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

/** AndEngine stand-in, IOnSceneTouchListener. */
public interface IOnSceneTouchListener {
	boolean onSceneTouchEvent(Scene scene, TouchEvent event);
}
