/*
 * Decodes image files at reduced resolution. A first decode reads only the dimensions, then the
 * sample size doubles until both sides fit, and a second decode produces the bitmap. The stream
 * variant first writes the stream to a cache file, then uses the file variant.
 */
package com.sohu.auto.complain.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes images scaled down to fit a given size.
 */
public class ThumbnailUtils {

	/**
	 * Decodes imageFile, subsampled so that it fits within maxWidth x maxHeight. Returns null if the
	 * file cannot be decoded.
	 */
	public static Bitmap setThumbnailBitmap(File imageFile, int maxWidth, int maxHeight) {
		String path = imageFile.getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example with a 3000 x 2000 image and an 800 x 600 box. At 1 and 2 the width is still too
		// large (3000, 1500); at 4 the result is 750 x 500, which fits. If the bounds cannot be
		// read, outWidth and outHeight are -1, the loop does not run, and the second decode
		// returns null.
		int sampleSize = 1;
		// Power-of-two steps, as the decoder rounds other values down to one.
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Copies the stream to the file cachePath, closes the stream, and decodes the file as above.
	 */
	public static Bitmap setThumbnailBitmap(InputStream in, String cachePath, int maxWidth, int maxHeight)
			throws IOException {
		File cacheFile = new File(cachePath);
		OutputStream out = new FileOutputStream(cacheFile);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Both streams are closed even when a read or write fails. In that case the exception
			// propagates and nothing is decoded.
			out.close();
			in.close();
		}
		return setThumbnailBitmap(cacheFile, maxWidth, maxHeight);
	}
}
