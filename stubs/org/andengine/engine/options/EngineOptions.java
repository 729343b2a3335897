package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;

/** AndEngine stand-in. */
public class EngineOptions {
	private final Camera camera;

	public EngineOptions(boolean fullscreen, ScreenOrientation orientation, FillResolutionPolicy policy, Camera camera) { this.camera = camera; }

	public Camera getCamera() { return camera; }
	/**
	 * New on each call, so its settings are lost; AndEngine keeps one.
	 */
	public AudioOptions getAudioOptions() { return new AudioOptions(); }

	public static class AudioOptions {
		public AudioOptions setNeedsSound(boolean needsSound) { return this; }
		public AudioOptions setNeedsMusic(boolean needsMusic) { return this; }
	}
}
