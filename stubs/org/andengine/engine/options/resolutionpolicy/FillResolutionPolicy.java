package org.andengine.engine.options.resolutionpolicy;

/** AndEngine stand-in, FillResolutionPolicy: the surface fills its view, so touches scale by view size. */
public class FillResolutionPolicy {
}
