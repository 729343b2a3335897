package org.andengine.audio.sound;

/** AndEngine stand-in: counts its plays. */
public class Sound {
	private int playCount;

	public void play() { playCount++; }
	public int getPlayCount() { return playCount; }
}
