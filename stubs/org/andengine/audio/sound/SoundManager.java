package org.andengine.audio.sound;

/** AndEngine stand-in, SoundManager: there is no mixer to manage. */
public class SoundManager {
}
