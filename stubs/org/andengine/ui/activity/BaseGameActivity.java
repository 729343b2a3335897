package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/** AndEngine stand-in: the first resume creates the game; resume and pause start and stop the Engine. */
public abstract class BaseGameActivity extends Activity implements IGameInterface {
	protected Engine mEngine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		onSetContentView();
	}

	protected abstract void onSetContentView();

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The game's callbacks are called at once, so each step follows the one before.
			if (mEngine.getScene() == null) {
				onCreateResources(() -> { });
				onCreateScene(mEngine::setScene);
				onPopulateScene(mEngine.getScene(), () -> { });
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseGame();
	}

	@Override
	public void onResumeGame() { mEngine.start(); }
	@Override
	public void onPauseGame() { mEngine.stop(); }
	public Engine getEngine() { return mEngine; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }
	public void runOnUpdateThread(Runnable runnable) { mEngine.runOnUpdateThread(runnable); }
}
