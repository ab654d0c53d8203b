/*
 * Supplies one page per picture URL for a horizontal picture list, each page showing a "_480"
 * variant of the picture with a progress overlay until its bitmap arrives. getView derives the
 * variant URL and a local file path from the URL's last segment and hands both to ImageLoadTask.
 * The task's callback hides the overlay and sizes the ImageView to a fixed width. The HD button
 * posts a message carrying the page position to mHandler, whose dialog starts
 * ShowHDPictureActivity with the entry at that position in the complaint's cPicList. The cancel
 * area finishes the hosting activity.
 */
package com.sohu.auto.complain.modules.ordersearch.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.modules.ordersearch.ShowHDPictureActivity;
import com.sohu.auto.complain.task.ImageLoadTask;
import com.sohu.auto.debug.Print;

import java.util.List;

/**
 * gallery即横向图片列表控件的Adapter
 * 
 */
public class DetailsBigPictureAdapter extends BaseAdapter
{
	private Context mContext;
	private List<String> mImageList;
	
	/**
	 * Target width in dp, converted to pixels through ComplainApplication.dipToPx in
	 * setImageViewBounds.
	 */
	private static final int IMAGE_WIDTH = 300;
	/**
	 * Same object as mContext, kept with the Activity type so the adapter can start activities and
	 * call finish.
	 */
	private Activity mActivity;
	private ComplainApplication mComplainApplication;
	/**
	 * Its cPicList is indexed by the same position as mImageList when the HD picture is opened.
	 */
	private Complain mComplain;
	
	public DetailsBigPictureAdapter(Activity context, List<String> imageList, Complain complain)
	{
		mContext = context;
		mActivity = context;
		mImageList = imageList;
		mComplainApplication = (ComplainApplication) context.getApplicationContext();
		mComplain  = complain;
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
	
    /**
     * Handles only message 0, which the HD button sends with the page position stored in the
     * bundle under "position".
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					final int position = msg.getData().getInt("position");
                    CustomAlertDialog.getCustomAlertDialog(mActivity, R.style.CustomDialog)
			    	.setTitle(-1, "温馨提示")
			    	.setMessage("高清图片很大建议您使用wifi")
			    	.setOkButton(null, -1, new View.OnClickListener()
			    	{
						@Override
						public void onClick(View v)
						{
							Print.println("Handler position : " + position);
							Intent intent = new Intent(mActivity, ShowHDPictureActivity.class);
							intent.putExtra("image", R.drawable.hd_test_image);
							intent.putExtra("position", position);
							intent.putExtra("hdPicUrl", mComplain.cPicList.get(position));
							mActivity.startActivity(intent);
						}
			    	}).setCancelButton(null, -1, new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
						}
					}).show();
					break;
			}
			return false;
		}
	});
	
	public View getView( final int position, View view, ViewGroup parent )
	{
		// Recycled views are reused, so the overlay, image load and every listener are set again
		// below for the new position.
		if (null == view)
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_details_big_picture, null);
		}
		
		final RelativeLayout progressBarLayout = (RelativeLayout)view.findViewById(R.id.progressBarLayout);
		progressBarLayout.setVisibility(View.VISIBLE);
		
		final ImageView imageView = (ImageView) view.findViewById(R.id.galleryBigItemImageView);
		String picUrlString = mImageList.get(position);
		StringBuffer stringBuffer = new StringBuffer();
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
		
		// The last "/" segment, e.g. "b_480.jpg", names the file under the app files directory
		// given to ImageLoadTask.
		String[] stringPath = stringBuffer.toString().split("\\/");
		String path = stringPath[stringPath.length-1];
		Print.println("stringPath[stringPath.length - 1] : " + stringPath[stringPath.length - 1]);
		new ImageLoadTask().execute(mContext.getFilesDir().getPath() + "/" + path, stringBuffer.toString(), imageView, null, null, new ImageLoadTask.ImageLoadTaskPost()
		{
			@Override
			public void onImageLoadTaskPost(View imageView, Bitmap bitmap)
			{
				// Runs when ImageLoadTask delivers the bitmap; the overlay shown at the start of
				// getView is hidden only here.
				progressBarLayout.setVisibility(View.GONE);
				setImageViewBounds((ImageView) imageView, bitmap);
			}
		});
		
		LinearLayout cancelLinearLayout = (LinearLayout)view.findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closes the whole hosting activity, not just this page.
				mActivity.finish();
			}
		});
		
		Button button = (Button) view.findViewById(R.id.hdButton);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Print.println("position : " + position);
				
				Message message = mHandler.obtainMessage(0);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		});
		return view;
	}
	
	/**
	 * 对加载的图片进行处理
	 * 
	 * @param imageView
	 * @param imageBitmap
	 */
	private void setImageViewBounds(ImageView imageView, Bitmap imageBitmap)
	{
		// Scales the bitmap to the fixed width and keeps its aspect ratio. For example, if dipToPx
		// returns 600 for a 1200x900 bitmap, the scale is 0.5 and the view becomes 600x450. The
		// cast below requires the ImageView to sit in a RelativeLayout.
		imageView.setImageDrawable(new BitmapDrawable(imageBitmap));
		final int height = imageBitmap.getHeight();
		final int width = imageBitmap.getWidth();
		
		float scale = ComplainApplication.dipToPx(mContext, IMAGE_WIDTH) / (float) width;
		
		Print.println("setImageViewBounds scale : " + scale);
		
		RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		imageLayoutParams.width  = (int) (width * scale);
		imageLayoutParams.height = (int) (height * scale);
		imageView.setLayoutParams(imageLayoutParams);
	}
}
