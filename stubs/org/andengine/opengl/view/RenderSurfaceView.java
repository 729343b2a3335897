/*
 * A plain View here, unlike AndEngine's GLSurfaceView-based class, so it renders nothing and only
 * forwards touches.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

/** AndEngine stand-in: hands touches to the Engine. */
public class RenderSurfaceView extends View {
	private Engine engine;

	public RenderSurfaceView(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setRenderer(Engine engine) { this.engine = engine; }

	@Override
	public boolean onTouchEvent(MotionEvent event) { return engine.onTouch(this, event); }
}
