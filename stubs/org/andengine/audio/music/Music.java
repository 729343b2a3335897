package org.andengine.audio.music;

/** AndEngine stand-in: tracks whether it plays. */
public class Music {
	private boolean playing;

	public void play() { playing = true; }
	public void pause() { playing = false; }
	public boolean isPlaying() { return playing; }
	public void setLooping(boolean looping) { }
}
