package com.sohu.auto.complain.modules.ordersearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseActivity {
	/**
	 * Built once in onCreate; every load appends "&" and a random number.
	 */
	private String mUrl;
	/** 投诉ID */
	private String mComplaintID;
	private WebView mMessageView;
	private ProgressBar mMessagepProgressBar;

	private RelativeLayout mProgressBarStyleLargeLayout;
	private LinearLayout mCommentLayoutButton;

	/** 评论ID */
	private String mCommentID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment_list);
		// Uses only views from the layout, so it can run before the extras are read.
		this.setTitleBar();
		this.mComplaintID = (String) this.getDataFromIntent("ComplaintID");
		mUrl = "http://portal.example/mobile/complaintCommentsList.ac?complaintId=" + mComplaintID;
		mMessagepProgressBar = (ProgressBar) this.findViewById(R.id.message_progressbar);
		mProgressBarStyleLargeLayout = (RelativeLayout) this.findViewById(R.id.progressBarStyleLargeLayout);

		mCommentLayoutButton = (LinearLayout) this.findViewById(R.id.commentLayoutButton);
		mCommentLayoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentListActivity.this, CommentActivity.class);
				intent.putExtra("ComplaintID", mComplaintID);
				startActivityForResult(intent, 0);
			}
		});

		mMessageView = (WebView) this.findViewById(R.id.message_detail);
		mMessageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 激活WebView为活跃状态，
		WebView.enablePlatformNotifications();
		mMessageView.buildDrawingCache();
		// The comments page needs JavaScript to work.
		mMessageView.getSettings().setJavaScriptEnabled(true);/*
															 * JavaScript交互式
															 */
		// 设置使支持缩放
		mMessageView.getSettings().setSupportZoom(true);
		mMessageView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		// With no cache, a reload after commenting fetches a fresh page.
		mMessageView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mMessageView.getSettings().setSaveFormData(true);
		mMessageView.setBackgroundColor(Color.TRANSPARENT);
		mMessageView.setWebChromeClient(new WebChromeClient() {// 显示进度

					@Override
					public void onProgressChanged(WebView view, int progress) {
						// Only 100 hides both indicators; any lower value shows them again.
						if (progress == 100) {
							mMessagepProgressBar.setVisibility(View.INVISIBLE);
							mProgressBarStyleLargeLayout.setVisibility(View.INVISIBLE);
						} else {
							mMessagepProgressBar.setVisibility(View.VISIBLE);
							mProgressBarStyleLargeLayout.setVisibility(View.VISIBLE);
						}
						super.onProgressChanged(view, progress);
					}
				});

		mMessageView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("URL", url);
				// Scheme links never load in the WebView. Only the comment form is acted on; other
				// sohuauto links are ignored.
				if (url.contains("sohuauto://")) {
					if (url.contains("sohuauto://complaint/comment/")) {
						mCommentID = url.replace("sohuauto://complaint/comment/", "");
						Intent intent = new Intent();
						intent.setClass(mContext, CommentActivity.class);
						intent.putExtra("CommentID", mCommentID);
						intent.putExtra("ComplaintID", mComplaintID);
						startActivityForResult(intent, 0);
					}

				} else {
					// Ordinary links are loaded in the same WebView instead of leaving the app.
					mMessageView.loadUrl(url);
				}
				// Returning true for every URL tells the WebView the app handled it, whether it
				// loaded it or ignored it.
				return true;
			}
		});
		// The random suffix makes each URL distinct, e.g. complaintId=7&0.4821, so a reload is not
		// served an old copy.
		mMessageView.loadUrl(mUrl + "&" + Math.random());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Both launches use code 0; only RESULT_OK triggers a reload, and a cancel leaves the page
		// as it is.
		case 0:
			switch (resultCode) {
			case RESULT_OK:
				mHandler.sendEmptyMessage(0);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// Each reload gets a new random suffix.
				mMessageView.loadUrl(mUrl + "&" + Math.random());
				break;
			}
			return false;
		}
	});

	/**
	 * 设置标题栏
	 */
	private void setTitleBar() {
		// title
		TextView titleTextView = (TextView) this.findViewById(R.id.title_text);
		titleTextView.setText("网友评论");
		titleTextView.setTextColor(this.getResources().getColor(R.color.title_text_color));
		// cancel
		LinearLayout cancelLinearLayout = (LinearLayout) this.findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) this.findViewById(R.id.cancelTextView)).setText("");

		// ok
		LinearLayout okLinearLayout = (LinearLayout) this.findViewById(R.id.okLinearLayout);
		okLinearLayout.setVisibility(View.INVISIBLE);
		okLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		((TextView) this.findViewById(R.id.okTextView)).setText("");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isComsumed = false;
		// Back closes the activity directly instead of stepping back through the WebView's
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isComsumed = true;
		} else {
			isComsumed = super.onKeyDown(keyCode, event);
		}
		return isComsumed;
	}

}
