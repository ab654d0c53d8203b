/*
 * Lays out a share screen for one of three microblog services, chosen by the int extra "flag": 0,
 * 1 and 2 each set a different "share to" heading. onCreate reads the flag before calling init,
 * because init binds the views and picks the heading from it. init then sets up the title bar and
 * attaches the share button listener.
 */
package com.sohu.auto.complain.modules.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.widget.MyMenu;

public class ShareWeiboActivity extends BaseActivity {

	private TextView mShareWeboNameTextView;// 分享到的微博名字
	private EditText mShareContentEditText; // 要分享的内容
	private TextView mBindWeiboTextView;// 绑定微博
	private TextView mEditNumTextView;// 剩余的编辑字数
	private TextView mBottomTextView;// 最底层的TextView
	private Button mShareButton;

	/** 标志位，是分享到搜狐微博、新浪微博还是腾讯微博 */
	private int mFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_weibo);
		Intent intent = getIntent();
		// A missing extra gives 0, so the first service's heading is the default.
		mFlag = intent.getIntExtra("flag", 0);
		init(getBaseContext());
	}

	/**
	 * 初始化方法
	 * 
	 */
	private void init(Context context) {
		mShareWeboNameTextView = (TextView) findViewById(R.id.shareWeboNameTextView);
		mShareContentEditText = (EditText) findViewById(R.id.shareContentEditText);
		mBindWeiboTextView = (TextView) findViewById(R.id.bindWeiboTextView);
		mEditNumTextView = (TextView) findViewById(R.id.editNumTextView);
		mShareButton = (Button) findViewById(R.id.shareButton);
		mBottomTextView = (TextView) findViewById(R.id.bottomTextView);
		// Flags outside 0 to 2 leave the heading with whatever text the layout supplies.
		switch (mFlag) {
		case 0:
			mShareWeboNameTextView.setText("分享到搜狐微博");
			break;
		case 1:
			mShareWeboNameTextView.setText("分享到新浪微博");
			break;
		case 2:
			mShareWeboNameTextView.setText("分享到腾讯微博");
			break;
		default:
			break;
		}
		setTitleBar();
		setListener();
	}

	/**
	 * The title bar reads 分享汽车投诉. Only the cancel area is shown, and it simply closes this screen;
	 * the ok area is hidden but keeps its space.
	 */
	private void setTitleBar() {
		TextView titleTextView = (TextView) this.findViewById(R.id.title_text);
		titleTextView.setText("分享汽车投诉");
		titleTextView.setTextColor(this.getResources().getColor(
				R.color.title_text_color));
		LinearLayout cancelLinearLayout = (LinearLayout) this
				.findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView cancelTextView = (TextView) this
				.findViewById(R.id.cancelTextView);
		cancelTextView.setText("");
		LinearLayout okLinearLayout = (LinearLayout) this
				.findViewById(R.id.okLinearLayout);
		okLinearLayout.setVisibility(View.INVISIBLE);
		okLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		TextView okTextView = (TextView) this.findViewById(R.id.okTextView);
		okTextView.setText("");
	}

	private void setListener() {
		mShareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the system menu closed, and MyMenu is shown in its place.
		MyMenu.showMenu(this);
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item gives the options menu content, so pressing the menu key reaches
		// onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
}
