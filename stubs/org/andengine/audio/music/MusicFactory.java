package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

/** AndEngine stand-in. */
public class MusicFactory {
	private static String basePath = "";

	public static void setAssetBasePath(String path) { basePath = path; }

	public static Music createMusicFromAsset(MusicManager manager, Context context, String name) throws IOException {
		// Only checks that the asset opens; AndEngine's factory builds a MediaPlayer-backed Music.
		context.getAssets().open(basePath + name).close();
		return new Music();
	}
}
