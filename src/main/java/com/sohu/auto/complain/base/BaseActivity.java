/*
 * Gives every screen shared setup done in onCreate: the context field, the application cast to
 * ComplainApplication, a StateAlert, and registration with the application. Subclasses must call
 * super.onCreate before using these fields, since they stay null until then. getDataFromIntent
 * reads the launching intent, and finish(View) closes the screen from any thread.
 */
package com.sohu.auto.complain.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;

/**
 * Base of every screen. onCreate adds no content, so subclasses can still request window features
 * before their setContentView.
 */
public class BaseActivity extends Activity {
	protected Context mContext;
	protected ComplainApplication mMyComplainApplication;
	protected StateAlert mStateAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The cast holds only if ComplainApplication is the app's application class; otherwise it
		// throws ClassCastException.
		mMyComplainApplication = (ComplainApplication) getApplication();
		mStateAlert = new StateAlert();
		// Registered so that ComplainApplication.exit() finishes this screen too.
		mMyComplainApplication.addActivity(this);
	}

	/**
	 * The extra stored under key, as it was put, or null when it or the whole extras bundle is
	 * absent.
	 */
	protected Object getDataFromIntent(String key) {
		Bundle extras = getIntent().getExtras();
		// Bundle.get returns the value as a plain Object, so the caller casts it back to the type
		// that was put.
		return extras == null ? null : extras.get(key);
	}

	protected String getResString(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * Hides the soft keyboard shown for view, then finishes. Network callbacks call this off the UI
	 * thread, so the work is run on it.
	 */
	protected void finish(final View view) {
		runOnUiThread(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// view must not be null, or this throws a NullPointerException on the UI thread.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				finish();
			}
		});
	}

	/**
	 * Shows a message in the app's alert dialog with an OK button.
	 */
	protected class StateAlert {
		public void showAlert(String message) {
			// Reads mContext, so it works only after onCreate has set it.
			CustomAlertDialog.getCustomAlertDialog(mContext, R.style.CustomDialog)
					.setTitle(-1, "温馨提示").setMessage(message)
					.setOkButton(null, -1, new View.OnClickListener() {
						public void onClick(View v) {
						}
					}).show();
		}
	}
}
