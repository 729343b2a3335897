package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;

/** AndEngine stand-in: a child scene takes touches first, then touch areas, then the listener. */
public class Scene extends Entity {
	private Scene childScene;
	private IOnSceneTouchListener listener;
	private final ArrayList<Entity> touchAreas = new ArrayList<>();
	private boolean binding;
	private Entity bound;

	public void setChildScene(Scene scene) { childScene = scene; }
	public void clearChildScene() { childScene = null; }
	public boolean hasChildScene() { return childScene != null; }
	public void registerTouchArea(Entity area) { touchAreas.add(area); }
	public void setOnSceneTouchListener(IOnSceneTouchListener listener) { this.listener = listener; }
	public void setTouchAreaBindingOnActionDownEnabled(boolean enabled) { binding = enabled; }
	/** There is no background to draw. */
	public void setBackgroundEnabled(boolean enabled) { }

	@Override
	public void onUpdate(float seconds) {
		super.onUpdate(seconds);
		if (childScene != null)
			childScene.onUpdate(seconds);
	}

	public boolean onSceneTouchEvent(TouchEvent event) {
		if (childScene != null && childScene.onSceneTouchEvent(event))
			return true;
		// With binding, moves and the up go to the area that took the down.
		Entity area = bound;
		if (event.getAction() != TouchEvent.ACTION_MOVE)
			bound = null;
		if (area != null && event.getAction() != TouchEvent.ACTION_DOWN)
			return offer(area, event);
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			area = touchAreas.get(i);
			if (area.contains(event.getX(), event.getY()) && offer(area, event)) {
				if (binding && event.getAction() == TouchEvent.ACTION_DOWN)
					bound = area;
				return true;
			}
		}
		return listener != null && listener.onSceneTouchEvent(this, event);
	}

	private static boolean offer(Entity area, TouchEvent event) {
		float[] p = area.convertSceneToLocalCoordinates(event.getX(), event.getY());
		return area.onAreaTouched(event, p[0], p[1]);
	}
}
