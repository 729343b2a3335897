package org.andengine.ui;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

/** AndEngine stand-in. */
public interface IGameInterface {
	/**
	 * Lacks AndEngine's onGameCreated, onGameDestroyed, onReloadResources and onDestroyResources
	 * callbacks.
	 */
	EngineOptions onCreateEngineOptions();

	void onCreateResources(OnCreateResourcesCallback callback) throws Exception;
	void onCreateScene(OnCreateSceneCallback callback) throws Exception;
	void onPopulateScene(Scene scene, OnPopulateSceneCallback callback) throws Exception;
	void onResumeGame();
	void onPauseGame();

	interface OnCreateResourcesCallback {
		void onCreateResourcesFinished();
	}

	interface OnCreateSceneCallback {
		void onCreateSceneFinished(Scene scene);
	}

	interface OnPopulateSceneCallback {
		void onPopulateSceneFinished();
	}
}
