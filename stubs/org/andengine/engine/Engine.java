package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** AndEngine stand-in: ticks on the main looper while started. */
public class Engine {
	private final Camera camera;
	private final SoundManager soundManager = new SoundManager();
	private final TextureManager textureManager = new TextureManager();
	private final VertexBufferObjectManager vbom = new VertexBufferObjectManager();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Scene scene;

	// Every 16 ms the camera and the scene are updated.
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// A fixed 0.016 s per 16 ms of main-looper time, unlike AndEngine, which updates on
			// its own thread with measured elapsed time.
			camera.onUpdate(0.016f);
			if (scene != null)
				scene.onUpdate(0.016f);
			handler.postDelayed(this, 16);
		}
	};

	public Engine(EngineOptions options) { camera = options.getCamera(); }

	public void start() {
		stop();
		handler.postDelayed(tick, 16);
	}

	public void stop() { handler.removeCallbacks(tick); }

	/** Runs on the main looper, between two updates. */
	public void runOnUpdateThread(Runnable runnable) { handler.post(runnable); }
	public void setScene(Scene scene) { this.scene = scene; }
	public Scene getScene() { return scene; }
	public SoundManager getSoundManager() { return soundManager; }
	public TextureManager getTextureManager() { return textureManager; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return vbom; }

	/** A surface touch, scaled to the camera. */
	public boolean onTouch(View view, MotionEvent event) {
		if (scene == null)
			return false;
		return scene.onSceneTouchEvent(new TouchEvent(event.getActionMasked(), event.getX() * camera.getWidth() / view.getWidth(),
				event.getY() * camera.getHeight() / view.getHeight()));
	}
}
