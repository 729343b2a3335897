package org.andengine.opengl.vbo;

/** AndEngine stand-in, VertexBufferObjectManager: there are no GL buffers to manage. */
public class VertexBufferObjectManager {
}
