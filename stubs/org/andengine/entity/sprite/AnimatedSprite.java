package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** AndEngine stand-in. */
public class AnimatedSprite extends Sprite {
	private int tile, frame, loops;
	private long elapsed;
	private long[] durations;
	private int[] frames;
	private IAnimationListener listener;

	public AnimatedSprite(float x, float y, TiledTextureRegion region, VertexBufferObjectManager vbom) { super(x, y, region, vbom); }

	public AnimatedSprite(float x, float y, float width, float height, TiledTextureRegion region, VertexBufferObjectManager vbom) { super(x, y, width, height, region, vbom); }

	public void setCurrentTileIndex(int index) { tile = index; }
	public boolean isAnimationRunning() { return frames != null; }

	/** Every tile in turn, for the given milliseconds each. */
	public void animate(long each, boolean loop, IAnimationListener listener) {
		int count = ((TiledTextureRegion) getTextureRegion()).getTileCount();
		long[] durations = new long[count];
		int[] frames = new int[count];
		for (int i = 0; i < count; i++) {
			durations[i] = each;
			frames[i] = i;
		}
		animate(durations, frames, loop ? -1 : 0, listener);
	}

	/** The frames for their durations, then loopCount more times (below 0: for ever). */
	public void animate(long[] durations, int[] frames, int loopCount, IAnimationListener listener) {
		this.durations = durations;
		this.frames = frames;
		this.listener = listener;
		frame = 0;
		elapsed = 0;
		loops = loopCount;
		tile = frames[0];
	}

	@Override
	protected void onManagedUpdate(float seconds) {
		super.onManagedUpdate(seconds);
		for (elapsed += Math.round(seconds * 1000); frames != null && elapsed >= durations[frame]; ) {
			elapsed -= durations[frame];
			if (++frame == frames.length) {
				frame = 0;
				if (loops-- == 0) {
					frames = null;
					// The only callback made here; AndEngine's sprite also reports its start,
					// frame changes and finished loops.
					if (listener != null)
						listener.onAnimationFinished(this);
					return;
				}
			}
			tile = frames[frame];
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite sprite, int initialLoopCount);
		void onAnimationFrameChanged(AnimatedSprite sprite, int oldFrameIndex, int newFrameIndex);
		void onAnimationLoopFinished(AnimatedSprite sprite, int remainingLoopCount, int initialLoopCount);
		void onAnimationFinished(AnimatedSprite sprite);
	}
}
