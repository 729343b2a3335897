package org.andengine.util.level;

import org.andengine.entity.IEntity;
import org.xml.sax.Attributes;

/** AndEngine stand-in, IEntityLoader: called for each element of its name in a level file. */
public interface IEntityLoader {
	IEntity onLoadEntity(String name, Attributes attributes);
}
