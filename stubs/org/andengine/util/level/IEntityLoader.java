package org.andengine.util.level;

import org.andengine.entity.IEntity;
import org.xml.sax.Attributes;

/** AndEngine stand-in. */
public interface IEntityLoader {
	IEntity onLoadEntity(String name, Attributes attributes);
}
