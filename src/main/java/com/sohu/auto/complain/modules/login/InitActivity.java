/*
 * Splash screen. It sets a title-less layout and posts a delayed task to the activity's handler.
 * After the delay, the task starts the home screen and finishes this activity, so Back does not
 * return to the splash.
 */
package com.sohu.auto.complain.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.modules.home.HomeActivity;

/**
 * Launcher splash: shows activity_init for a moment, then opens HomeActivity and closes.
 */
public class InitActivity extends BaseActivity {
	private static final int SPLASH_DELAY_MILLIS = 1500;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_init);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(InitActivity.this, HomeActivity.class));
				finish();
			}
		}, SPLASH_DELAY_MILLIS);
	}
}
