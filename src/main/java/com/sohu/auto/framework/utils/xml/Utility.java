/*
 * Lookups over kXMLElement children by tag name, searching one level deep only.
 */
package com.sohu.auto.framework.utils.xml;

public final class Utility {
	private Utility() {
	}

	/**
	 * The first direct child of parent named tagName, or null.
	 */
	public static kXMLElement getChildByName(kXMLElement parent, String tagName) {
		for (kXMLElement child : parent.getChildren()) {
			if (tagName.equals(child.getTagName())) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The trimmed text of the first direct child named tagName, or null when there is none.
	 */
	public static String getSubTagContent(kXMLElement parent, String tagName) {
		kXMLElement child = getChildByName(parent, tagName);
		// Only surrounding whitespace is removed; text inside the child's own nested elements is
		// not included, since getContents holds direct text only.
		return child != null ? child.getContents().trim() : null;
	}
}
