package org.andengine.audio.music;

/** AndEngine stand-in, MusicManager: there is no player to manage. */
public class MusicManager {
}
