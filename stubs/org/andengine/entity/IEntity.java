package org.andengine.entity;

/** AndEngine stand-in, IEntity: the type level loaders return; Entity is the one implementation. */
public interface IEntity {
}
