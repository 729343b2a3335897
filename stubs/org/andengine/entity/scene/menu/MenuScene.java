package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

/** AndEngine stand-in, MenuScene: a scene shown over another as its child scene. */
public class MenuScene extends Scene {
	public MenuScene(Camera camera) {
	}
}
