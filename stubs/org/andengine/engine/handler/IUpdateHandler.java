package org.andengine.engine.handler;

/** AndEngine stand-in. */
public interface IUpdateHandler {
	void onUpdate(float seconds);

	void reset();
}
