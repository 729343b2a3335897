package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;

/** AndEngine stand-in: a child scene takes touches first, then touch areas, then the listener. */
public class Scene extends Entity {
	private Scene childScene;
	private IOnSceneTouchListener listener;
	private final ArrayList<Entity> touchAreas = new ArrayList<>();

	public void setChildScene(Scene scene) { childScene = scene; }
	public void clearChildScene() { childScene = null; }
	public boolean hasChildScene() { return childScene != null; }
	public void registerTouchArea(Entity area) { touchAreas.add(area); }
	public void setOnSceneTouchListener(IOnSceneTouchListener listener) { this.listener = listener; }
	/** Moves and ups reach the areas they are on. */
	public void setTouchAreaBindingOnActionDownEnabled(boolean enabled) { }
	/** There is no background to draw. */
	public void setBackgroundEnabled(boolean enabled) { }

	@Override
	public void onUpdate(float seconds) {
		super.onUpdate(seconds);
		if (childScene != null)
			childScene.onUpdate(seconds);
	}

	/**
	 * Each touch goes to the area it lands on; AndEngine with binding on sends moves and ups to
	 * the area pressed on down.
	 */
	public boolean onSceneTouchEvent(TouchEvent event) {
		if (childScene != null && childScene.onSceneTouchEvent(event))
			return true;
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			Entity area = touchAreas.get(i);
			float[] p = area.convertSceneToLocalCoordinates(event.getX(), event.getY());
			if (p[0] >= 0 && p[0] < area.getWidth() && p[1] >= 0 && p[1] < area.getHeight() && area.onAreaTouched(event, p[0], p[1]))
				return true;
		}
		return listener != null && listener.onSceneTouchEvent(this, event);
	}
}
