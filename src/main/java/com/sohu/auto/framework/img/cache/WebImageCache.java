/*
 * Loads web images into ImageViews through three tiers: an in-memory LruCache, files in the disk
 * cache folder, and an HTTP download. handleImageView runs on the calling thread and subscribes
 * the view to the bus under its url. The first subscriber for a url queues load on a pool of three
 * daemon threads, and load's result is posted back so every waiting view receives it on the main
 * thread. Views are matched by tag, so a recycled view never shows an image meant for an earlier
 * url.
 */
package com.sohu.auto.framework.img.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.sohu.auto.framework.img.bus.SimpleBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Images from the web, kept in memory (at most maxSize bitmaps) and in files under
 * cacheDir/webimage/&lt;tag&gt;. Files are read and downloaded on worker threads; the bus brings the
 * result back to the main thread.
 */
public class WebImageCache extends CacheBase {
	private static final String TAG = "WebImageCache";
	private static final String DIR_NAME = "webimage";
	private static final int TIMEOUT = 20 * 1000;

	private final SimpleBus bus;
	private final Drawable placeholder;
	/**
	 * Uses LruCache's default entry size of one, so maxSize counts bitmaps, not bytes. Beyond that
	 * count, the least recently used bitmap is dropped.
	 */
	private final LruCache<String, Bitmap> memory;
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			// Daemon threads do not keep the process alive for pending loads.
			thread.setDaemon(true);
			return thread;
		}
	});

	public WebImageCache(File cacheDir, SimpleBus bus, CacheBase.DiskCachePolicy policy, int maxSize,
			Drawable placeholder) {
		super(new File(cacheDir, DIR_NAME), policy);
		this.bus = bus;
		this.placeholder = placeholder;
		memory = new LruCache<String, Bitmap>(maxSize);
		// Disk clean-up runs on the same pool as loads, so it shares the three threads with the
		// first downloads.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				cleanDisk();
			}
		});
	}

	/**
	 * Shows the image of url in the view: at once when it is in memory, else the placeholder
	 * (nothing when null) until the image is read from disk or downloaded. The view is tagged with
	 * url, and a loaded image is set only while the view still has that tag. A null url only shows
	 * the placeholder. tag names the disk sub-folder.
	 */
	public void handleImageView(final ImageView imageView, final String url, final String tag) {
		// The tag is set before any return. A load started for this view's earlier url then no
		// longer matches, and its result is ignored.
		imageView.setTag(url);
		Bitmap bitmap = url != null ? memory.get(url) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(placeholder);
		if (url == null) {
			return;
		}
		// The view subscribes even when a load for this url is already running. Only the first
		// subscriber triggers a load; the rest wait for that same result.
		boolean first = bus.subscribe(url, new SimpleBus.Subscriber() {
			@Override
			public void onEvent(String topic, Object event) {
				// A null event means the load failed, so the placeholder stays.
				if (event != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap((Bitmap) event);
				}
			}
		});
		if (first) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					bus.post(url, load(url, tag));
				}
			});
		}
	}

	/**
	 * Runs on a worker thread. An existing file is decoded first. If the file is missing or cannot
	 * be decoded, it is downloaded again under the same name. Only bitmaps that decode
	 * successfully enter the memory cache.
	 */
	private Bitmap load(String url, String tag) {
		File file = getDiskFile(tag, url);
		Bitmap bitmap = null;
		if (file.isFile()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		if (bitmap == null) {
			try {
				download(url, file);
				// Decoding can still return null for content that is not an image, and then null
				// is posted.
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} catch (IOException e) {
				Log.w(TAG, "loading " + url + " failed: " + e);
			}
		}
		if (bitmap != null) {
			memory.put(url, bitmap);
		}
		return bitmap;
	}

	private void download(String url, File file) throws IOException {
		// The category sub-folder may not exist yet, so it is created here.
		file.getParentFile().mkdirs();
		// The download is written under a temporary name and renamed last. A failed or partial
		// download therefore never sits at the cache name for a later load to decode.
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			// Disconnects whether or not the status check or the copy failed.
			conn.disconnect();
		}
		if (!temp.renameTo(file)) {
			throw new IOException("cannot rename " + temp);
		}
	}
}
