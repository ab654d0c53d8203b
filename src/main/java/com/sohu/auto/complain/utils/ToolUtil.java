/*
 * Small helpers for converting screen units and for the soft keyboard.
 */
package com.sohu.auto.complain.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class ToolUtil {

	/**
	 * dip to pixels at the screen density, truncated like ComplainApplication.dipToPx.
	 */
	public static int dipToPx(Context context, int dip) {
		// The cast truncates: 5 dip at density 1.5 gives 7 px, not 8.
		return (int) (dip * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Shows the soft keyboard for the view that has focus.
	 */
	public static void softKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles the keyboard, so a call while the keyboard is already up can
		// hide it instead of showing it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
