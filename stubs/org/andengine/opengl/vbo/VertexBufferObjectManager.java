package org.andengine.opengl.vbo;

/** AndEngine stand-in. */
public class VertexBufferObjectManager {
}
