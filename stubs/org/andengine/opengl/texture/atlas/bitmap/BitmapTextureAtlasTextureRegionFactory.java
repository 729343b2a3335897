package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

import java.io.DataInputStream;
import java.io.IOException;

/** AndEngine stand-in: regions sized from the PNG headers. */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String basePath = "";

	public static void setAssetBasePath(String path) { basePath = path; }

	public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas atlas, Context context, String name) { return createTiledFromAsset(atlas, context, name, 1, 1); }

	public static TiledTextureRegion createTiledFromAsset(BuildableBitmapTextureAtlas atlas, Context context, String name, int columns, int rows) {
		// Reads only a PNG header; AndEngine decodes any image BitmapFactory can.
		try (DataInputStream in = new DataInputStream(context.getAssets().open(basePath + name))) {
			// Width and height open the IHDR chunk, 16 bytes in.
			in.skipBytes(16);
			return new TiledTextureRegion(in.readInt() / columns, in.readInt() / rows, columns * rows);
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed loading " + name, e);
		}
	}
}
