/*
 * Shows one high-resolution picture full screen, given by the "hdPicUrl" intent extra, with a
 * progress layout until the bitmap arrives. If external storage is mounted, GetImageTask decodes a
 * file in a ComplainData folder under the sd-card root when that file exists and is non-empty.
 * Otherwise it decodes from a stream opened on the URL, passing the same file path along. Without
 * mounted storage, ImageLoadTask fetches the URL and a callback shows the result. The loaded
 * bitmap is kept in mBitmap so the cancel button and the back key can recycle it before leaving.
 */
package com.sohu.auto.complain.modules.ordersearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.widget.CustomImageView;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.task.ImageLoadTask;
import com.sohu.auto.complain.task.ImageLoadTask.ImageLoadTaskPost;
import com.sohu.auto.complain.utils.ThumbnailUtils;
import com.sohu.auto.debug.Print;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ShowHDPictureActivity extends BaseActivity {
	private int mPosition = 0;
	/**
	 * Both sizes are passed to ThumbnailUtils as the target dimensions on every decode. They are
	 * public and static, so changing them affects later loads.
	 */
	public static int THUMBNAIL_WIDTH = 1920;
	public static int THUMBNAIL_HEIGHT = 1080;
	private Bitmap mBitmap;
	private CustomImageView mHDImageView;
	private String mHDPicUrl;
	private RelativeLayout mProgressBarRelativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The fullscreen flag, like the window feature, is set before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_hd_picture);
		init(getBaseContext());
	}

	private void init(Context baseContext) {
		mHDImageView = (CustomImageView) findViewById(R.id.hdImageView);
		mProgressBarRelativeLayout = (RelativeLayout) findViewById(R.id.progressBarLayout);
		// The progress layout stays visible until one of the two load paths hides it.
		mProgressBarRelativeLayout.setVisibility(View.VISIBLE);
		LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bitmap may still be null if loading has not finished or has failed. Setting
				// it to null afterwards stops onKeyDown from recycling it a second time.
				if (mBitmap != null) {
					mBitmap.recycle();
					mBitmap = null;
					System.gc();
				}
				finish();
			}
		});
		getIntentData();
		getHDPic();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		intent.getIntExtra("image", -1);
		// Defaults to -1 when the extra is absent.
		mPosition = intent.getIntExtra("position", -1);
		mHDPicUrl = intent.getStringExtra("hdPicUrl");
	}

	private void getHDPic() {
		// With no URL, nothing is loaded and the progress layout stays shown.
		if (mHDPicUrl != null) {
			Print.println("mHDPicUrl : " + mHDPicUrl);
			// The last path segment becomes the cache file name. For example, ".../pics/a.jpg"
			// gives "a.jpg". split drops trailing empty strings, so ".../pics/" gives "pics".
			String[] strings = mHDPicUrl.split("\\/");
			Print.println("strings[strings.length-1] : "
					+ strings[strings.length - 1]);
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File cacheDir = new File(ComplainApplication.SDCARD_ROOT_PATH + "/"
						+ "ComplainData");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				} else {
					Print.println("cacheDir : "
							+ cacheDir.getAbsolutePath());
				}
				// The parameters are the cache path, the URL, and the target view, in that order.
				// doInBackground reads them by index 0, 1 and 2.
				new GetImageTask().execute(
						cacheDir.getAbsolutePath() + "/" + strings[strings.length - 1],
						mHDPicUrl, mHDImageView);
			} else {
				// The first argument is null because there is no cache path when storage is
				// unavailable.
				new ImageLoadTask().execute(null, mHDPicUrl, mHDImageView,
						null, null, new ImageLoadTaskPost() {
							@Override
							public void onImageLoadTaskPost(View view,
									Bitmap bitmap) {
								mHDImageView.setImageBitmap(bitmap);
								mProgressBarRelativeLayout
										.setVisibility(View.GONE);
								// The bitmap is stored so the cancel and back handlers can recycle
								// it.
								mBitmap = bitmap;
							}
						});
			}
		}
	}

	/**
	 * doInBackground runs on a worker thread. onPostExecute runs on the UI thread and is the only
	 * place this path touches views.
	 */
	private class GetImageTask extends AsyncTask<Object, Integer, Bitmap> {
		private ImageView mImageView;

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			mImageView = (ImageView) params[2];
			File imagePathFile = new File((String) params[0]);
			try {
				/* 如果图片缓存存在 和指定图片的大小 直接读取显示 */
				if (imagePathFile.exists() && 0L != imagePathFile.length()) {
					// A zero-length cache file counts as missing, so the URL branch decodes it
					// again.
					bitmap = ThumbnailUtils.setThumbnailBitmap(imagePathFile,
							THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
				} else {
					// openStream performs the network read on this worker thread. The cache path
					// is passed as the second argument.
					bitmap = ThumbnailUtils.setThumbnailBitmap(new URL(
							(String) params[1]).openStream(),
							(String) params[0], THUMBNAIL_WIDTH,
							THUMBNAIL_HEIGHT);
				}
			} catch (OutOfMemoryError e) {
				// Catching OutOfMemoryError makes an oversized decode return null instead of
				// ending the task with an error.
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// bitmap stays null after any of the caught failures.
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result leaves the view empty, hides the progress layout, and then shows the
			// failure toast below.
			mBitmap = result;
			mImageView.setImageBitmap(mBitmap);
			mProgressBarRelativeLayout.setVisibility(View.GONE);
			if (result == null) {
				CustomToast.makeText(ShowHDPictureActivity.this, "图片加载失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 点击menu 弹出相应选项
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		MyMenu.showMenu(this);
		return false;
	}

	/**
	 * 创建menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The bitmap is recycled before super handles the key. For back, super's default
			// handling finishes the activity.
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
				System.gc();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
