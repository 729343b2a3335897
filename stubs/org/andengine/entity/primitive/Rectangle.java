package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** AndEngine stand-in. */
public class Rectangle extends Entity {
	/**
	 * The vbom argument is ignored, unlike AndEngine.
	 */
	public Rectangle(float x, float y, float width, float height, VertexBufferObjectManager vbom) { super(x, y, width, height); }
}
