package com.sohu.auto.complain.custominterface;

/**
 * Callback receiving whatever object the source passes; the type is not checked here.
 */
public interface ClickListener {
	/**
	 * 点击后触发后的动作
	 * @param object 触发该事件的对象数据
	 */
	public void onClick(Object object);
}
