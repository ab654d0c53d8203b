/*
 * Reads and writes bitmap files on local storage.
 */
package com.sohu.auto.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {
	private FileUtil() {
	}

	/**
	 * The bitmap stored at path, or null when there is no such file or it does not decode.
	 */
	public static Bitmap readBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		// decodeFile returns null for content it cannot decode.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Writes the bitmap to path in the given format, replacing any older file.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) throws IOException {
		// Opened before the try, so a failed open throws with nothing to close; the stream is
		// closed even when compress fails or throws.
		FileOutputStream out = new FileOutputStream(path);
		try {
			return bitmap.compress(format, 100, out);
		} finally {
			out.close();
		}
	}
}
