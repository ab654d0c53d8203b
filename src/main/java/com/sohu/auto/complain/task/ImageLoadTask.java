/*
 * Loads a bitmap off the UI thread. It reads the file cache by key first; on a miss it downloads
 * from the URL and caches the result. It optionally stores the bitmap on a Car. onPostExecute then
 * hands the bitmap to the callback if one was given, or else sets it on the ImageView.
 */
package com.sohu.auto.complain.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.sohu.auto.complain.entitys.Car;
import com.sohu.auto.framework.utils.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class ImageLoadTask extends AsyncTask<Object, Object, Bitmap> {

	private ImageLoadTaskPost mImageLoadTaskPost;

	private ImageView imageView = null;

	public interface ImageLoadTaskPost {
		public void onImageLoadTaskPost(View view, Bitmap bitmap);
	}

	/**
	 * params: 0 缓存key, 1 图片地址, 2 ImageView, 3 Car(可为空),
	 * 4 非空时保存为PNG(仅当共5个参数), 5 ImageLoadTaskPost(可选)
	 */
	@Override
	protected Bitmap doInBackground(Object... params) {
		Bitmap bmp = null;

		// A null key skips both the cache read and the cache write.
		String key = null;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		if (params[0] != null) {
			key = (String) (params[0]);
		}

		imageView = (ImageView) params[2];

		// The callback is read only when more than five params are passed.
		if (params.length > 5 && params[5] != null) {
			mImageLoadTaskPost = (ImageLoadTaskPost) params[5];
		}

		try {
			if (key != null) {
				bmp = FileUtil.readBitmap(key);
			}

			if (bmp == null) {
				try (InputStream in = new URL((String) params[1]).openStream()) {
					bmp = BitmapFactory.decodeStream(in);
				}

				if (bmp != null && key != null) {
					// PNG is used only with exactly five params and a non-null params[4]. With six
					// params the format stays JPEG.
					if (params.length == 5 && params[4] != null) {
						format = Bitmap.CompressFormat.PNG;
					}
					FileUtil.saveBitmap(bmp, key, format);
				}
			}

			// The Car is assigned even when bmp is null.
			if (params[3] != null && params[3] instanceof Car) {
				Car car = (Car) params[3];
				car.modelBitmap = bmp;
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return bmp;

	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result leaves the view unchanged.
		if (result != null) {
			if (mImageLoadTaskPost != null) {
				mImageLoadTaskPost.onImageLoadTaskPost(imageView, result);
			} else {
				imageView.setImageBitmap(result);
			}
		}
	}
}
