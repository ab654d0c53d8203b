/*
 * Item in a grouped selection list, located by group and child position.
 */
package com.sohu.auto.complain.entitys;

/** 选择对话框内容类 */
public class SelectContent {
	/** 该项内容 */
	public String string;

	/** 所属组项的位置 */
	public int groupPosition;

	/** 该项在组内的位置 */
	public int childrenPosition;

	/** 是否在该项前面添加一个‘√’ */
	public boolean isChecked = false;

	public String toString() {

		return string;
	}

	/**
	 * Two items are equal when string, groupPosition and childrenPosition all match; isChecked is
	 * ignored. The argument must be a SelectContent whose string is not null.
	 */
	public boolean equals(Object obj) {
		SelectContent content = (SelectContent) obj;
		if ((content.string.equals(string))
				&& (content.groupPosition == groupPosition)
				&& (content.childrenPosition == childrenPosition)) {
			return true;
		} else {
			return false;
		}
	}

}
