package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/**
 * AndEngine stand-in, BaseGameActivity: onCreate makes the Engine and the content view; the first resume
 * creates the game (resources, scene, population, each from the callback before); resume and pause start and
 * stop the Engine through onResumeGame and onPauseGame.
 */
public abstract class BaseGameActivity extends Activity implements IGameInterface {
	protected Engine mEngine;
	private boolean created;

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
		if (!created) {
			created = true;
			step(() -> onCreateResources(() -> step(() -> onCreateScene(scene -> {
				mEngine.setScene(scene);
				step(() -> onPopulateScene(scene, () -> { }));
			}))));
		}
		onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseGame();
	}

	private interface Step {
		void run() throws Exception;
	}

	private static void step(Step step) {
		try {
			step.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onResumeGame() { mEngine.start(); }
	@Override
	public void onPauseGame() { mEngine.stop(); }
	public Engine getEngine() { return mEngine; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }
	public void runOnUpdateThread(Runnable runnable) { mEngine.runOnUpdateThread(runnable); }
}
