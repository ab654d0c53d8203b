/*
 * Single-method callback that receives the View that was clicked.
 */
package com.sohu.auto.complain.base.components;

import android.view.View;

/**
 * 点击事件接口
 */
public interface OnClickListenerable {
	void onClick(View view);
}
