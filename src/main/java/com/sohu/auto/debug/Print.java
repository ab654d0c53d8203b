/*
 * Writes messages to logcat at debug level under one fixed tag. A null message prints as "null".
 */
package com.sohu.auto.debug;

import android.util.Log;

/**
 * Debug log lines of the app.
 */
public final class Print {
	private static final String TAG = "Print";

	private Print() {
	}

	public static void println(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
