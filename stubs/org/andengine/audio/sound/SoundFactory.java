package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

/** AndEngine stand-in. */
public class SoundFactory {
	private static String basePath = "";

	public static void setAssetBasePath(String path) { basePath = path; }

	public static Sound createSoundFromAsset(SoundManager manager, Context context, String name) throws IOException {
		// Only checks that the asset opens; AndEngine's factory loads it into a SoundPool.
		context.getAssets().open(basePath + name).close();
		return new Sound();
	}
}
