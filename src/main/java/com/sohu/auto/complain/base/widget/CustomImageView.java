/*
 * Lets a matrix-scaled ImageView be dragged with one finger and pinch-zoomed with two, and fits an
 * image at least as wide as the screen to the screen width when the image is set. A touch listener
 * sends each event to the down, pointer-down, move and pointer-up handlers, then applies mMatrix.
 * Down and pointer-down copy the current image matrix into mCurrentMatrix, and each move rebuilds
 * mMatrix from that copy, so offsets and scales are measured from the start of the gesture rather
 * than added up step by step. When a drag ends, the values read at the last move are clamped to
 * the screen edges or centred, then applied. The bounds come from the screen's display metrics,
 * not from the view's size.
 */
package com.sohu.auto.complain.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

	
	private PointF startPoint = new PointF();
	private PointF translation = new PointF();
	/**
	 * Built by the handlers and applied to the view after every touch event.
	 */
	private Matrix mMatrix = new Matrix();
	/**
	 * Copy of the image matrix taken when a drag or zoom starts; every move rebuilds mMatrix from
	 * it.
	 */
	private Matrix mCurrentMatrix = new Matrix();

	public static final int DRAG = 1;
	public static final int ZOOM = 2;
	/**
	 * 0 when no gesture is active, otherwise DRAG or ZOOM; pointerUpEvent sets it back to 0.
	 */
	private int mode = 0;
	private float startDis;
	private PointF midPoint;

	/**
	 * Scale factors read from mMatrix at each move; both stay 0 until the first move.
	 */
	private float mscale_x;
	private float mscale_y;
	/**
	 * moveEvent fills this from mMatrix before changing that move's matrix, and pointerUpEvent
	 * edits and applies those same values; index 2 is the x offset and index 5 the y offset.
	 */
	private float[] matrixValues = new float[9];
	private float bitmapHeight;
	private float bitmapWidth;
	private int mWidthPixels;
	private int mHeightPixels;
	private int mBitmapHeight;
	private int mBitmapWidth;

	public CustomImageView(Context context) {
		super(context);
		init(context);

	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The cast assumes the drawable is a BitmapDrawable; its bitmap size feeds initImageSize.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
		if (null != bitmapDrawable) {
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (null != bitmap) {
				mBitmapHeight = bitmap.getHeight();
				mBitmapWidth = bitmap.getWidth();
			}
		}
		
		initImageSize();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
		if (null != bitmapDrawable) {
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (null != bitmap) {
				mBitmapHeight = bitmap.getHeight();
				mBitmapWidth = bitmap.getWidth();
			}
		}
		initImageSize();
	}

	private final class TouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_MASK strips the pointer index, so second-finger down and up events match
			// their cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downEvent(v,event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pointerDownEvent(v,event);
				break;
			case MotionEvent.ACTION_UP:
				// There is no break, so a last-finger up also runs pointerUpEvent, which clamps
				// the drag and resets the mode.
				upEvent(v,event);
			case MotionEvent.ACTION_POINTER_UP:
				pointerUpEvent(v,event);
				break;
			case MotionEvent.ACTION_MOVE:
				moveEvent(v,event);
				break;
			}
			CustomImageView.this.setImageMatrix(mMatrix);
			return true;
		}

	}
	
	
	private void init(Context context) {
		// The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
		this.setScaleType(ScaleType.MATRIX);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 屏幕宽度
		mWidthPixels = dm.widthPixels;
		// 屏幕高度
		mHeightPixels = dm.heightPixels;

		BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
		if (null != bitmapDrawable) {
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (null != bitmap) {
				mBitmapHeight = bitmap.getHeight();
				mBitmapWidth = bitmap.getWidth();
			}
		}
		
		
		this.setOnTouchListener(new TouchListener());
		
		initImageSize();
	}
	
	
	/**
	 * Fits an image at least as wide as the screen to the screen width and centres it vertically.
	 * A 1440x900 bitmap on a 720x1280 screen gives scale 0.5, height 450 and y offset 640 - 225
	 * = 415; an image taller than the screen gets a negative offset. Narrower images keep the
	 * current matrix.
	 */
	private void initImageSize(){
		// The fit scale is post-applied to whatever matrix the view already holds.
		mCurrentMatrix.set(getImageMatrix());
		float picWscale = 0;
		float picHscale = 0;
		float scale = 0;
		if(mBitmapWidth >= mWidthPixels){
			picWscale = (float)mWidthPixels /(float) mBitmapWidth;
		}
		
		// picHscale stays 0, so scale becomes picWscale, or 0 when the image is narrower than the
		// screen.
		if(0 == picWscale){
			scale = picHscale;
		}else if(0 == picHscale){
			scale = picWscale;
		}else if(0 == picWscale && 0 == picHscale){
			scale = 0f;
		}
		
		if(0f != scale){
			mMatrix.set(mCurrentMatrix);
			mMatrix.postScale(scale,scale);
			this.setImageMatrix(mMatrix);
			// The values are read back after scaling so that only the y offset changes, while the
			// scale and the x offset stay.
			mMatrix.getValues(matrixValues);
			bitmapHeight = mBitmapHeight * scale;
			//垂直方向居中
			matrixValues[5] = (float)(mHeightPixels / 2) - bitmapHeight/2f;
			mMatrix.setValues(matrixValues);
			this.setImageMatrix(mMatrix);
		}	
	}
	
	
	
	
	
	
	private void downEvent(View v, MotionEvent event) {
		mode = DRAG;
		// The copy and the start point let each move translate by the whole offset since down.
		mCurrentMatrix.set(this.getImageMatrix());
		startPoint.set(event.getX(), event.getY());
	}
	
	
	private void pointerDownEvent(View v, MotionEvent event){
		startDis = distance(event);
		// Zooming starts only from fingers more than 10px apart, which also gives its midpoint and
		// snapshot; closer fingers leave the current mode.
		if (startDis > 10f) {
			mode = ZOOM;
			midPoint = mid(event);
			mCurrentMatrix.set(this.getImageMatrix());
		}
	}
	
	 private void upEvent(View v, MotionEvent event) {
	 }

	 private void pointerUpEvent(View v, MotionEvent event) {
			// Only a drag is clamped. A zoom keeps its pinched matrix, and once the mode resets,
			// the moves of any finger still down do nothing.
			if(mode == DRAG){
				//缩放以后图片的总高度
				bitmapHeight = mBitmapHeight * mscale_y;
				//缩放以后图片的总宽度
				bitmapWidth = mBitmapWidth * mscale_x;
				
				// When the image fits in at least one dimension, it is centred along that
				// dimension and clamped along the other.
				if(bitmapHeight <= mHeightPixels || bitmapWidth <= mWidthPixels){
					//当bitmapHeight || bitmapWidth为0时，则表示图片尚未经过第一次高宽缩放，所以下面没有判断边界情况
					if(0 != bitmapHeight && 0 != bitmapWidth){
						if(bitmapHeight <= mHeightPixels){
							//垂直方向居中
							matrixValues[5] = Math.abs(bitmapHeight/2f - (float)(mHeightPixels / 2));
							
							//图片左侧边界
							if(matrixValues[2] > 0){
								matrixValues[2] = 0;
							}
							//图片右侧边界
							if(Math.abs(matrixValues[2]) > Math.abs(mWidthPixels - bitmapWidth)){
								// With width 720 and image width 1440, an offset of -900 becomes
								// -720, which lines up the right edges.
								matrixValues[2] = -Math.abs(mWidthPixels - bitmapWidth);
							}	
						}
						
						if(bitmapWidth <= mWidthPixels){
							//水平方向居中
							matrixValues[2] = Math.abs(Math.abs(bitmapWidth/2f - (float)(mWidthPixels / 2)));
							
							//图片顶部边界
							if(matrixValues[5] > 0){
								matrixValues[5] = 0;
							}
							//图片底部边界
							if(Math.abs(matrixValues[5]) > Math.abs(mHeightPixels - bitmapHeight)){
								matrixValues[5] = -Math.abs(mHeightPixels - bitmapHeight);
							}
						}
						
						// When both dimensions fit, the top-edge check above resets a y offset
						// that was centred at 415 to 0, so both centres are set again.
						if(bitmapHeight <= mHeightPixels && bitmapWidth <= mWidthPixels){
							matrixValues[5] = Math.abs(bitmapHeight/2f - (float)(mHeightPixels / 2));
							 matrixValues[2] = Math.abs(Math.abs(bitmapWidth/2f - (float)(mWidthPixels / 2)));
						}
						
						mMatrix.setValues(matrixValues);
						this.setImageMatrix(mMatrix);	
					}
				} else{
					// The matrix is rewritten only when an edge check moves the image.
					boolean invalidateRequired = false;
					
					//图片左侧边界 --- 如果图片超出左边界，则移动到左侧边界
					if(matrixValues[2] >0f){
						matrixValues[2] = 0f;
						invalidateRequired = true;
					}
					
					//图片顶部边界
					if(matrixValues[5] > 0){
						matrixValues[5] = 0;
						invalidateRequired = true;
					}	
					
					//图片右侧边界 --- 如果图片位于右侧，没有盖住右侧边界，则向右移动图片，将其覆盖即可。
					if(Math.abs(matrixValues[2]) > Math.abs(mWidthPixels - bitmapWidth) ){
						matrixValues[2] = -Math.abs(mWidthPixels - bitmapWidth);
						invalidateRequired = true;
					}
					
					//图片底部边界
					if(Math.abs(matrixValues[5]) > Math.abs(mHeightPixels - bitmapHeight)){
						matrixValues[5] = -Math.abs(mHeightPixels - bitmapHeight);
						invalidateRequired = true;
					}
					
					if(invalidateRequired){
						mMatrix.setValues(matrixValues);
						this.setImageMatrix(mMatrix);	
					}
				}	
			}
			mode = 0;
		}
	
	
	private void moveEvent(View v, MotionEvent event){
		//得到该矩阵
		mMatrix.getValues(matrixValues);
		//移动的坐标
		translation.x = matrixValues[2];
		translation.y = matrixValues[5];
		//放大率（比例）
		mscale_x = matrixValues[0];
		mscale_y = matrixValues[4];
		
		bitmapHeight = mBitmapHeight * mscale_y;
		bitmapWidth = mBitmapWidth * mscale_x;
		//拖动事件
		if (mode == DRAG) {
				 float dx = event.getX() - startPoint.x; //得到x轴的移动距离
				 float dy = event.getY() - startPoint.y;
				 // Starting again from the copy makes dx and dy the whole drag, not a single step.
				 mMatrix.set(mCurrentMatrix);
				 mMatrix.postTranslate(dx, dy);
			
		} else if (mode == ZOOM) {//缩放事件
			 float endDis = distance(event);// 结束距离
			 if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10

				//缩小且超过最小值
				if(startDis >  endDis){
					// Pinching in is ignored once the image is smaller than the screen in both
					// dimensions; mMatrix keeps its last value.
					if(bitmapHeight < mHeightPixels && bitmapWidth < mWidthPixels){
						return;
					}
				}
				

					
				//缩放比例双向
			     float scale = endDis / startDis;
			     //还原
			     mMatrix.set(mCurrentMatrix);
			     //进行缩放 
			     mMatrix.postScale(scale,scale,midPoint.x,midPoint.y);
			}
	    }
	}
	
	
	
	/**
	 * 计算两个手指的距离
	*/
	public static float distance(MotionEvent event) {
		// Needs at least two pointers; points (0,0) and (30,40) give 50.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 计算中点
	*/
	public static PointF mid(MotionEvent event) {
		float midx = event.getX(1) + event.getX(0);
	    float midy = event.getY(1) + event.getY(0);
	    return new PointF(midx / 2, midy / 2);
	}

}
