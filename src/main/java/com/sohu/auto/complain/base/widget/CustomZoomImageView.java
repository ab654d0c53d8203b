package com.sohu.auto.complain.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sohu.auto.debug.Print;

/**
 * Sizes itself to the image's aspect ratio. Height comes from the measure spec, and width is the
 * bitmap width times the same scale.
 */
public class CustomZoomImageView extends ImageView {

	/**
	 * the scale that the imageview's origin size * mScale the imageview is the
	 * image size
	 */
	private float mScale = 0;

	/**
	 * the height that set to the imageview's params
	 */
	private int mScaleHeight;

	/**
	 * the width that set to the imageview's params
	 */
	private int mScaleWidth;

	/**
	 * the real height of the image
	 */
	private int mHeightBitmap;

	/**
	 * the real width of the image
	 */
	private int mWidthBitmap;

	/**
	 * measureWidth() is only scale the image once use it to determine whether is
	 * the first time to scale image
	 */
	private boolean mFlagScale = false;

	private int mMeasuredHeight;
	private int mMeasuredWidth;

	private Context mContext;

	public CustomZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public CustomZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The drawable is fetched again from resources only to read its bitmap size.
		Drawable drawable = getResources().getDrawable(resId);
		readBitmapSize(drawable);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		readBitmapSize(drawable);
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Height must be measured first, because measureHeight sets the mScale that measureWidth
		// uses.
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, height);
		// Every measure writes the computed size into the parent's own layout params, without
		// asking for another layout.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
	}

	private int measureHeight(int measureSpec) {

		int size = View.MeasureSpec.getSize(measureSpec);
		// The scale is set once, on the first measure with a bitmap and a nonzero size. Bitmap
		// 400x200 with height 600 gives scale 3, height 600 and width 1200. A new image clears the
		// scale, so it gets its own.
		if (0 == mScale) {
			if (0 != mWidthBitmap) {
				if (0 != size) {
					mScale = (float) size / mHeightBitmap;
					mScaleHeight = (int) (mHeightBitmap * mScale);
					// Clearing the flag lets measureWidth compute the width once from the new
					// scale.
					mFlagScale = false;
				}
			}
		}

		Print.println("measureHeight mScaleHeight : " + mScaleHeight);

		return mScaleHeight;

	}

	private int measureWidth(int measureSpec) {

		Print.println("measureWidth mScale : " + mScale);
		// Width is computed once per scale and stays 0 while the scale is 0.
		if (false == mFlagScale) {
			mScaleWidth = (int) (mWidthBitmap * mScale);
			mFlagScale = true;
		}

		Print.println("measureWidth mScaleWidth : " + mScaleWidth);

		return mScaleWidth;

	}

	private void readBitmapSize(Drawable drawable) {
		// Null or a drawable that is not a bitmap leaves the old sizes.
		BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
		if (null != bitmapDrawable) {
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (null != bitmap) {
				mWidthBitmap = bitmap.getWidth();
				mHeightBitmap = bitmap.getHeight();
				// The next measure computes the scale for this image.
				mScale = 0;
			}
		}
	}

}
