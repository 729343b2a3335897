package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

/** AndEngine stand-in. */
public class MenuScene extends Scene {
	/**
	 * The camera is ignored here.
	 */
	public MenuScene(Camera camera) {
	}
}
