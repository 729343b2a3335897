package org.andengine.entity;

/** AndEngine stand-in. */
public interface IEntity {
}
