package org.andengine.util;

import org.xml.sax.Attributes;

/** AndEngine stand-in. */
public class SAXUtils {
	public static String getAttribute(Attributes attributes, String name, String defaultValue) {
		String value = attributes.getValue(name);
		return value != null ? value : defaultValue;
	}

	public static int getIntAttribute(Attributes attributes, String name, int defaultValue) { return Integer.parseInt(getAttribute(attributes, name, String.valueOf(defaultValue))); }
}
