/*
 * Shows messages through one shared Toast, so a new message replaces the one on screen instead of
 * waiting behind it. Each showMessage call starts a thread that posts work to the main-thread
 * handler. That work cancels the shared toast, sets the new text and duration, and shows it again,
 * or on first use creates the toast with the caller's context.
 */
package com.sohu.auto.complain.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * 自定义toast 每次点击跟新toast信息，不必重复等待，可直接跟新
 */
public class CustomToast extends Toast {

	private static Context mContext;

	private View mView;
	
	/**
	 * Tied to the main looper, so toast work runs on the UI thread whichever thread calls
	 * showMessage.
	 */
	static Handler handler = new Handler(Looper.getMainLooper()); 

	
	public CustomToast(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
	}

	public static synchronized Toast makeText(Context context,CharSequence text, int duration) {
		return  Toast.makeText(context, text, duration);
	}
	
	/**
	 * Guards sToast, which is created from the first context passed and reused after that.
	 */
	static Object synObj = new Object();
	static Toast sToast = null;
	public static void showMessage(final Context act, final String msg, final int len) {  
	    new Thread(new Runnable() {  
	              public void run() {
				  
	                    handler.post(new Runnable() {  
	                        public void run() { 
					  synchronized (synObj) {
						  if (sToast != null) {
							  sToast.cancel();
							  sToast.setText(msg);
							  sToast.setDuration(len);
						  } else {
							  sToast = Toast.makeText(act, msg, len);
						  }
						  sToast.show();
					  }

	                        }  
	                    });
	              }  
	    }).start();  
	}  
	
	/**
	 * Here msg is a string resource id.
	 */
	public static void showMessage(final Context act, final int msg, final int len) {  
	    new Thread(new Runnable() {  
	              public void run() {
				  
	                    handler.post(new Runnable() {  
	                        public void run() { 
					  synchronized (synObj) {
						  if (sToast != null) {
							  sToast.cancel();
							  sToast.setText(msg);
							  sToast.setDuration(len);
						  } else {
							  sToast = Toast.makeText(act, msg, len);
						  }
						  sToast.show();
					  }

	                        }  
	                    });
	              }  
	    }).start();  
	}  


}
