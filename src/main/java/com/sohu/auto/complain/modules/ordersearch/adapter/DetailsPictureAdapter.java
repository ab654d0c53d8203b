/*
 * Builds a new ImageView for each URL in a horizontal thumbnail strip and loads the "_480" variant
 * of each picture through ImageLoadTask, using a file in the app files directory named after the
 * URL's last segment. When a bitmap arrives, setImageViewBounds scales the view to a fixed height
 * and keeps the aspect ratio. The first bitmap that arrives also sets the strip's height to that
 * value and its width to match the parent, guarded by mFlag. mHandler calls notifyDataSetChanged
 * through mInstance on message 0; nothing in this class sends that message.
 */
package com.sohu.auto.complain.modules.ordersearch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.base.view.CustomHorizontalScrollView;
import com.sohu.auto.complain.task.ImageLoadTask;
import com.sohu.auto.debug.Print;

import java.util.List;

/**
 * gallery即横向图片列表控件的Adapter
 * 
 */
public class DetailsPictureAdapter extends BaseAdapter
{
	private Context mContext;
	private List<String> mImageList;
	private CustomHorizontalScrollView mGallery;
	
	private final static int IMAGE_WIDTH  = 90;
	/**
	 * Target thumbnail height in dp; the width follows from the bitmap's aspect ratio.
	 */
	private final static int IMAGE_HEIGHT = 67;
	
	/**
	 * Set once the strip has been resized and never reset, so later bitmaps leave the strip's size
	 * alone.
	 */
	private boolean mFlag   = false;
	private int     mCount = 0;
	@SuppressWarnings("unused")
	private ComplainApplication mComplainApplication;
	
	public DetailsPictureAdapter(Context context, List<String> imageUrlList, CustomHorizontalScrollView gallery)
	{
		mContext = context;
		mImageList = imageUrlList;
		mComplainApplication = (ComplainApplication) context.getApplicationContext();
		mGallery   = gallery;
	}
	
	public int getCount()
	{
		return (mImageList == null ? 0 : mImageList.size());
	}
	
	public Object getItem( int position )
	{
		return (mImageList == null ? 0 : mImageList.get(position));
	}

	public long getItemId( int position )
	{
		return position;
	}
	
    private Handler mHandler = new Handler(new Handler.Callback()
    {
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					Print.println("222222222222222222222");
					mInstance.notifyDataSetChanged();
					break;
			}
			return false;
		}
	});
    
    /**
     * Needed because inside the Callback's handleMessage "this" refers to the Callback, not the
     * adapter.
     */
    private DetailsPictureAdapter mInstance = this;
	
	public View getView( int position, View view, ViewGroup parent )
	{
		// The recycled view argument is ignored, so each call returns a fresh view with no image
		// left over from another position.
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// setImageViewBounds later edits these params in place once the bitmap's size is known.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		
		StringBuffer stringBuffer = new StringBuffer();

		String picUrlString = mImageList.get(position);
		// Same renaming as in the big-picture adapter: ".../p/b.jpg" becomes ".../p/b_480.jpg",
		// and a URL without a dot is left unchanged.
		String[] strings = picUrlString.split("\\.");
		for(int i=0; i<strings.length; i++){
			if(i == (strings.length - 2)){
				strings[i] = strings[i] + "_480.";
				stringBuffer.append(strings[i]);
			}else {
				stringBuffer.append(strings[i]).append(".");
			}
		}
		stringBuffer.delete(stringBuffer.length()-1, stringBuffer.length());
		Print.println("stringBuffer : " + stringBuffer.toString());
		
		String[] stringPath = stringBuffer.toString().split("\\/");
		String path = stringPath[stringPath.length-1];
		Print.println("stringPath[stringPath.length - 1] : " + stringPath[stringPath.length - 1]);
		
		new ImageLoadTask().execute(mContext.getFilesDir().getPath() + "/" + path, stringBuffer.toString(), imageView, null, null, new ImageLoadTask.ImageLoadTaskPost()
		{
			@Override
			public void onImageLoadTaskPost(View imageView, Bitmap bitmap)
			{
				// The first argument is passed as null; setImageViewBounds never reads it.
				setImageViewBounds(null, (ImageView) imageView, bitmap);
			}
		});
		
		return imageView;
	}
	
	/**
	 * 对加载的图片进行处理
	 * 
	 * @param imageView
	 * @param imageBitmap
	 */
	private void setImageViewBounds(View viewGallery, ImageView imageView, Bitmap imageBitmap)
	{
		final int height = imageBitmap.getHeight();
		final int width  = imageBitmap.getWidth();
		
		// Example: if dipToPx returns 134 for a 480x268 bitmap, the scale is 0.5 and the view
		// becomes 240x134.
		float scale = ComplainApplication.dipToPx(mContext, IMAGE_HEIGHT) / (float) height;
		Print.println("setImageViewBounds scale : " + scale);
		
		ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
		imageLayoutParams.width  = (int) (width * scale);
		imageLayoutParams.height = (int) (height * scale);
		imageView.setLayoutParams(imageLayoutParams);
		imageView.setImageDrawable(new BitmapDrawable(imageBitmap));
		
		if (!mFlag)
		{
			// The cast requires the strip to sit inside a LinearLayout.
			LinearLayout.LayoutParams galleryLayoutParams = (LinearLayout.LayoutParams) mGallery.getLayoutParams();
			galleryLayoutParams.height = (int) (height * scale);
			galleryLayoutParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
			mGallery.setLayoutParams(galleryLayoutParams);
			mFlag = true;
		}
	}
}
