package org.andengine.engine.handler;

/** AndEngine stand-in, IUpdateHandler. */
public interface IUpdateHandler {
	void onUpdate(float seconds);

	void reset();
}
