/*
 * Makes an EditText act as a tap target that accepts no typed input. Touch-up calls a registered
 * click listener, focus changes hide the soft keyboard, and every key except Back is swallowed.
 */
package com.sohu.auto.complain.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class MyEditTextOnClick extends EditText {
	
	private OnClickListener mOnClickListener;
	private Context mContext;

	public MyEditTextOnClick(Context context, AttributeSet attrs, int def) {
		super(context, attrs, def);
		init(context);
	}
	
	public MyEditTextOnClick(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MyEditTextOnClick(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		// TYPE_NULL gives the field no editable input type.
		setInputType(InputType.TYPE_NULL);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns false, so EditText still handles the touch itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if(null != mOnClickListener){
						// Runs on every ACTION_UP and passes a null view, so listeners must not
						// use their argument.
						mOnClickListener.onClick(null);
					}
					break;
				}

				// 默认返回false
				return false;
			}
		});
		
	}
	
	public void setOnTouchEvent(View.OnClickListener l){
		mOnClickListener = l;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		InputMethodManager im = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getWindowToken(), 0);
		setFocusable(true);  
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false so it passes on; every other key returns true without calling super,
		// so it never reaches the text.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		
		return true;
	}
	
}
