package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;

/** AndEngine stand-in: nothing is drawn. */
public class Entity implements IEntity {
	protected float x, y, width, height;
	private float scaleX = 1, scaleY = 1;
	private boolean visible = true, ignoreUpdate;
	private Entity parent;
	private final ArrayList<Entity> children = new ArrayList<>();
	private final ArrayList<IUpdateHandler> handlers = new ArrayList<>();
	private final ArrayList<MoveModifier> modifiers = new ArrayList<>();

	public Entity() {
	}

	public Entity(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public float getWidthScaled() { return width * scaleX; }
	public float getHeightScaled() { return height * scaleY; }
	public boolean isVisible() { return visible; }
	public int getChildCount() { return children.size(); }
	public Entity getChildByIndex(int index) { return children.get(index); }

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setScale(float scale) { scaleX = scaleY = scale; }

	public void setScaleX(float scale) { scaleX = scale; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public void setIgnoreUpdate(boolean ignore) { ignoreUpdate = ignore; }
	public void registerUpdateHandler(IUpdateHandler handler) { handlers.add(handler); }
	public void registerEntityModifier(MoveModifier modifier) { modifiers.add(modifier); }
	public void clearEntityModifiers() { modifiers.clear(); }
	/** Alpha, colour and blending only matter for drawing. */
	public void setAlpha(float alpha) { }
	public void setColor(float red, float green, float blue) { }
	public void setBlendFunction(int source, int destination) { }

	public void attachChild(Entity child) {
		// A child that already has a parent is taken here; AndEngine throws IllegalStateException.
		child.parent = this;
		children.add(child);
	}

	public void detachSelf() {
		if (parent != null)
			parent.children.remove(this);
		parent = null;
	}

	public void detachChildren() {
		for (Entity child : children)
			child.parent = null;
		children.clear();
	}

	public void onUpdate(float seconds) {
		if (!ignoreUpdate)
			onManagedUpdate(seconds);
	}

	protected void onManagedUpdate(float seconds) {
		modifiers.removeIf(m -> m.onUpdate(seconds, this));
		for (IUpdateHandler handler : new ArrayList<>(handlers))
			handler.onUpdate(seconds);
		for (Entity child : new ArrayList<>(children))
			child.onUpdate(seconds);
	}

	/** Scene coordinates to this entity's own: each ancestor's position and scale undone. */
	public float[] convertSceneToLocalCoordinates(float sx, float sy) {
		if (parent == null)
			return new float[]{sx, sy};
		float[] p = parent.convertSceneToLocalCoordinates(sx, sy);
		return new float[]{width / 2 + (p[0] - x - width / 2) / scaleX, height / 2 + (p[1] - y - height / 2) / scaleY};
	}

	/**
	 * Only position and scale apply here; AndEngine's conversions also apply rotation and skew.
	 */
	public float[] convertLocalToSceneCoordinates(float lx, float ly) {
		if (parent == null)
			return new float[]{lx, ly};
		return parent.convertLocalToSceneCoordinates(x + width / 2 + (lx - width / 2) * scaleX, y + height / 2 + (ly - height / 2) * scaleY);
	}

	public boolean onAreaTouched(TouchEvent event, float localX, float localY) { return false; }
}
