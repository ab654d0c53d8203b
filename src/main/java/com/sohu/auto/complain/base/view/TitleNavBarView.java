/*
 * Builds a title bar with a centre title and optional OK and cancel buttons, inflated from one
 * layout and wired up in init. The setters store click listeners at once but pack text and image
 * ids into a Bundle and post it to mHandler, whose callback applies them later, keyed by what
 * codes 0 to 3. Both button containers start GONE and become visible once a listener, a text or an
 * image is supplied. Clicks on the two containers and on the title all reach onClick, which
 * forwards each one to the stored listener that matches the view id.
 */
package com.sohu.auto.complain.base.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.utils.ToolUtil;

public class TitleNavBarView extends LinearLayout implements View.OnClickListener {

	/**
	 * Kept so the handler can convert the 5 dp icon padding to pixels.
	 */
	private Context mContext;
	private View mView;

	private TextView mOkTextView;
	private LinearLayout mOkLinearLayout;
	private android.view.View.OnClickListener mOkOnClickListener;
	private TextView mCancelTextView;
	private LinearLayout mCancelLinearLayout;
	private android.view.View.OnClickListener mCancelOnClickListener;
	private TextView mTitleMessageTextView;
	private android.view.View.OnClickListener mMessageOnClickListener;

	private LinearLayout mCancelBackgroundLayout;

	/**
	 * Gives direct access to the title view, so changes made through it apply at once rather than
	 * through the handler queue.
	 */
	public TextView getMessageTextView() {
		return mTitleMessageTextView;
	}

	/**
	 * A null listener leaves any earlier listener in place and does not by itself show the button.
	 * The text and image are still posted, and the handler shows the container for a non-null
	 * string or for an image id other than -1.
	 */
	public void setOkButton(String okString, int imageId, OnClickListener onOkClickListener) {
		if (null != onOkClickListener) {
			mOkOnClickListener = onOkClickListener;
			if (mOkLinearLayout.getVisibility() != View.VISIBLE) {
				mOkLinearLayout.setVisibility(View.VISIBLE);
			}
		}
		// what 1 selects the OK branch of the handler, which reads the same "okString" and
		// "imageId" keys.
		Message message = mHandler.obtainMessage(1);
		Bundle bundle = new Bundle();
		bundle.putString("okString", okString);
		bundle.putInt("imageId", imageId);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	/**
	 * The listener is replaced even when it is null, unlike in the button setters. A null
	 * messageString posts nothing, so the title text and icon stay as they were.
	 */
	public void setMessage(String messageString, int titleRightImageId, OnClickListener onMessageClickListener) {
		mMessageOnClickListener = onMessageClickListener;
		if (null != messageString) {
			Message message = mHandler.obtainMessage(0);
			Bundle bundle = new Bundle();
			bundle.putInt("titleRightImageId", titleRightImageId);
			bundle.putString("messageString", messageString);
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * No "titleRightImageId" key is put, so the handler reads its default of -1 and leaves any
	 * existing right-hand icon untouched.
	 */
	public void setMessage(String messageString) {
		if (null != messageString) {
			Message message = mHandler.obtainMessage(0);
			Bundle bundle = new Bundle();
			bundle.putString("messageString", messageString);
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	}

	public void setCancelButton(String cancelString, int imageId, OnClickListener onCancelClickListener) {
		if (null != onCancelClickListener) {
			mCancelOnClickListener = onCancelClickListener;
			if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
				mCancelLinearLayout.setVisibility(View.VISIBLE);
			}
		}
		Message message = mHandler.obtainMessage(2);
		Bundle bundle = new Bundle();
		bundle.putString("cancelString", cancelString);
		bundle.putInt("imageId", imageId);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	/**
	 * Posts what 3. The handler applies the foreground and background images only when both ids
	 * differ from -1; if either is -1, neither is set.
	 */
	public void setCancelButton(String cancelString, int foregroundImageId, int backgroundImageId,
			OnClickListener onCancelClickListener) {
		if (null != onCancelClickListener) {
			mCancelOnClickListener = onCancelClickListener;
			if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
				mCancelLinearLayout.setVisibility(View.VISIBLE);
			}
		}
		Message message = mHandler.obtainMessage(3);
		Bundle bundle = new Bundle();
		bundle.putString("cancelString", cancelString);
		bundle.putInt("foregroundImageId", foregroundImageId);
		bundle.putInt("backgroundImageId", backgroundImageId);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	/**
	 * Applied immediately, not through the handler, so an OK message still waiting in the queue
	 * can make the container visible again afterwards.
	 */
	public void setOkButtonVisibility(int visibility) {
		mOkLinearLayout.setVisibility(visibility);
	}

	public void setCancelButtonVisibility(int visibility) {
		mCancelLinearLayout.setVisibility(visibility);
	}

	/**
	 * Copies the press state into the text's selected state while a finger is down, and clears it
	 * on up or cancel. Returning false lets the event carry on, so the container's click still
	 * fires.
	 */
	private OnTouchListener mOkOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mOkTextView.setSelected(true);
				break;
			case MotionEvent.ACTION_MOVE:
				mOkTextView.setSelected(true);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mOkTextView.setSelected(false);
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Same as the OK listener, but both the background layout and the text change their selected
	 * state together.
	 */
	private OnTouchListener mCancelOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mCancelBackgroundLayout.setSelected(true);
				mCancelTextView.setSelected(true);
				break;
			case MotionEvent.ACTION_MOVE:
				mCancelBackgroundLayout.setSelected(true);
				mCancelTextView.setSelected(true);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mCancelBackgroundLayout.setSelected(false);
				mCancelTextView.setSelected(false);
				break;
			default:
				break;
			}
			return false;
		}
	};

	// Applies title and button updates posted by the setters
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The handler is created during construction with no Looper given, so it runs on the
			// looper of the thread that builds the view. Cases: 0 sets the title, 1 the OK button,
			// 2 cancel with one image, 3 cancel with a foreground and a background image.
			switch (msg.what) {
			case 0:
				mTitleMessageTextView.setText(msg.getData().getString("messageString"));
				// Defaults to -1 when the key is absent, as with setMessage(String). In that case
				// the title keeps its compound drawables and padding.
				int titleRightImageId = msg.getData().getInt("titleRightImageId", -1);
				if (-1 != titleRightImageId) {
					mTitleMessageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, titleRightImageId, 0);
					mTitleMessageTextView.setCompoundDrawablePadding(ToolUtil.dipToPx(mContext, 5));
				}
				mTitleMessageTextView.requestFocus();
				break;
			case 1:
				String okString = msg.getData().getString("okString");
				// Read without a default, so a missing key gives 0. Both setters always put this
				// key, so the value is whatever the caller passed, and -1 means no image.
				int imageId = msg.getData().getInt("imageId");
				if (null != okString) {
					mOkTextView.setText(okString);
					if (mOkLinearLayout.getVisibility() != View.VISIBLE) {
						mOkLinearLayout.setVisibility(View.VISIBLE);
					}
				}
				if (-1 != imageId) {
					mOkTextView.setBackgroundResource(imageId);
					if (mOkLinearLayout.getVisibility() != View.VISIBLE) {
						mOkLinearLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 2:
				String cancelString = msg.getData().getString("cancelString");
				int cancelImageId = msg.getData().getInt("imageId");
				if (null != cancelString) {
					mCancelTextView.setText(cancelString);
					if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
						mCancelLinearLayout.setVisibility(View.VISIBLE);
					}
				}
				if (-1 != cancelImageId) {
					mCancelTextView.setBackgroundResource(cancelImageId);
					if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
						mCancelLinearLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 3:
				String cancelString2 = msg.getData().getString("cancelString");
				int cancelForegroundImageId = msg.getData().getInt("foregroundImageId");
				int cancelBackgroundImageId = msg.getData().getInt("backgroundImageId");
				if (null != cancelString2) {
					mCancelTextView.setText(cancelString2);
					if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
						mCancelLinearLayout.setVisibility(View.VISIBLE);
					}
				}
				// Both ids are required, so passing -1 for just one skips both backgrounds while
				// the text may still be applied.
				if (-1 != cancelForegroundImageId && -1 != cancelBackgroundImageId) {
					mCancelTextView.setBackgroundResource(cancelForegroundImageId);
					mCancelBackgroundLayout.setBackgroundResource(cancelBackgroundImageId);
					if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
						mCancelLinearLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
			// Returning false hands the message on to the Handler's own handleMessage, which does
			// nothing here.
			return false;
		}
	});

	public TitleNavBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleNavBarView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Inflates with attachToRoot true, so the layout's views become children of this bar. Both
	 * button containers are hidden until a setter reveals them.
	 */
	private void init(Context context) {
		this.mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_title_nav_bar, this, true);
		mOkLinearLayout = (LinearLayout) mView.findViewById(R.id.okLinearLayout);
		mOkLinearLayout.setOnClickListener(this);
		mOkLinearLayout.setOnTouchListener(mOkOnTouchListener);
		mOkLinearLayout.setVisibility(View.GONE);
		mOkTextView = (TextView) mView.findViewById(R.id.okTextView);
		mCancelLinearLayout = (LinearLayout) mView.findViewById(R.id.cancelLinearLayout);
		mCancelLinearLayout.setOnClickListener(this);
		mCancelLinearLayout.setOnTouchListener(mCancelOnTouchListener);
		mCancelLinearLayout.setVisibility(View.GONE);
		mCancelTextView = (TextView) mView.findViewById(R.id.cancelTextView);
		mCancelBackgroundLayout = (LinearLayout) mView.findViewById(R.id.cancelBackgroundLayout);
		mTitleMessageTextView = (TextView) mView.findViewById(R.id.titleMessageTextView);
		mTitleMessageTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. A listener that was never set, or was set to null, makes the
		// click a no-op.
		switch (v.getId()) {
		case R.id.okLinearLayout:
			if (null != mOkOnClickListener) {
				mOkOnClickListener.onClick(v);
			}
			break;
		case R.id.cancelLinearLayout:
			if (null != mCancelOnClickListener) {
				mCancelOnClickListener.onClick(v);
			}
			break;
		case R.id.titleMessageTextView:
			if (null != mMessageOnClickListener) {
				mMessageOnClickListener.onClick(v);
			}
			break;
		default:
			break;
		}
	}
}
