/*
 * Shows one of two article lists that MoreActivity has already cached on mMyComplainApplication,
 * chosen by the int extra "flag": OWNERMUST shows sOwnerMust and RECOMMEND shows sRecommands.
 * onCreate reads the flag, attaches the matching adapter and item handler, and then sets the title
 * to match. Tapping a row opens that item's downloadUrl through an ACTION_VIEW intent.
 */
package com.sohu.auto.complain.modules.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.entitys.Recommand;
import com.sohu.auto.complain.modules.more.adapter.RecommandListAdapter;

public class RecommendListActivity extends BaseActivity {

	private ListView mRecommendListView;

	/*** 车主必备 */
	public static final int OWNERMUST = 1;
	/**** 精彩推荐 */
	public static final int RECOMMEND = 2;
	/** 标志位，是车主必备还是精彩推荐 */
	private int mFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommend_list);
		getIntentData();
		mRecommendListView = (ListView) findViewById(R.id.list_recommend);
		// Any other flag, including the default 0 from a missing extra, leaves the list without an
		// adapter.
		switch (mFlag) {
		case OWNERMUST:// 显示车主必备列表
			setOwnerMustAdapterData();
			break;
		case RECOMMEND:// 显示精彩推荐列表
			setRecommendAdapterData();
			break;
		default:
			break;
		}
		// Called for every flag; the title stays empty when the flag matches neither constant.
		setTitleBar(mFlag);
	}

	/** 获取Intent传过来的数据 */
	private void getIntentData() {
		// getIntExtra returns 0 when the intent carries no "flag" extra.
		mFlag = getIntent().getIntExtra("flag", 0);
	}

	/**
	 * 设置精彩推荐列表数据源
	 */
	private void setRecommendAdapterData() {
		mRecommendListView.setAdapter(new RecommandListAdapter(this,
				mMyComplainApplication.sRecommands));
		mRecommendListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list the adapter was built from, so tapping the fourth
				// row (position 3) opens the fourth item's downloadUrl.
				Recommand recommand = mMyComplainApplication.sRecommands
						.get(position);
				// ACTION_VIEW passes the parsed address to whichever installed app handles it.
				Uri uri = Uri.parse(recommand.downloadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 设置车主必备数据源
	 */
	private void setOwnerMustAdapterData() {
		mRecommendListView.setAdapter(new RecommandListAdapter(this,
				mMyComplainApplication.sOwnerMust));
		mRecommendListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This reads sOwnerMust, the list behind this adapter; the recommend handler above
				// reads sRecommands instead.
				Recommand recommand = mMyComplainApplication.sOwnerMust
						.get(position);
				Uri uri = Uri.parse(recommand.downloadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		});
	}

	private void setTitleBar(int flag) {
		TextView titleTextView = (TextView) this.findViewById(R.id.title_text);
		// Cleared first so that a flag matching neither constant leaves no text from the layout.
		titleTextView.setText("");
		if (RECOMMEND == flag){
			titleTextView.setText("精彩推荐");
		} else if (OWNERMUST == flag) {
			titleTextView.setText("车主必备");
		}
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
		// INVISIBLE hides the ok area but keeps its space in the bar, unlike the GONE used on the
		// more screen.
		okLinearLayout.setVisibility(View.INVISIBLE);
		okLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击时让该按钮获取焦点
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
			}
		});
		TextView okTextView = (TextView) this.findViewById(R.id.okTextView);
		okTextView.setText("");
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		MyMenu.showMenu(this);
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
}
