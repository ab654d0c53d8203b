/*
 * Shows a single-choice list of complaint question groups taken from lists held by the application
 * object, and hands the choice back to the calling activity as an activity result. Tapping a row
 * toggles that row's checkbox, then finishes with RESULT_OK and an int extra "position" set to the
 * row index. Tapping the "all types" row finishes the same way with position -1. The cancel area
 * finishes with RESULT_CANCELED and no data. Views are looked up in init, so it has to run after
 * setContentView.
 */
package com.sohu.auto.complain.modules.ordersearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.entitys.Problem;
import com.sohu.auto.complain.modules.ordersearch.adapter.ComplainTypeAdapter;

import java.util.List;

public class ComplainTypeActivity extends BaseActivity {
	private List<String> mQuestionGroupList ;
	private List<List<Problem>> mQuestionChildrenList;
	private ListView mQuestionListView;
	private ComplainTypeAdapter mComplainTypeAdapter;
	private LinearLayout mAllTypesLinearLayout;
	private CheckBox mAllTypesCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_complain_type_single);
		init(getBaseContext());
	}

	private void init(Context context) {
		mQuestionListView = (ListView) findViewById(R.id.questionListView);
		mAllTypesLinearLayout = (LinearLayout) findViewById(R.id.allTypesLinearLayout);
		mAllTypesCheckBox = (CheckBox) findViewById(R.id.allTypesCheckBox);
		TextView allTypesTextView = (TextView)findViewById(R.id.allTypesTextView); 
		ComplainApplication.setTextViewBold(allTypesTextView);
		setTitleBar();
		setListener();
		setExpandableListViewData();
	}

	/**
	 * The adapter receives only the group list, so a row's position is its index in
	 * mQuestionGroupList, and that index is what goBack returns.
	 */
	private void setExpandableListViewData() {		
		mQuestionGroupList =  mMyComplainApplication.mQuestionGroupList;
		mQuestionChildrenList = mMyComplainApplication.mQuestionChildrenList ;
		mComplainTypeAdapter = new ComplainTypeAdapter(mContext, mQuestionGroupList);
		mQuestionListView.setAdapter(mComplainTypeAdapter);
		mQuestionListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The checkbox is toggled first and the activity finishes right after. For
				// example, tapping the third row returns position 2.
				setCheckBox(view, position);
				goBack(view, position);
			}

		});
	}

	/**
	 * 点击某项后返回
	 */
	private void goBack(View view, int position) {
		// Packs the position into a Bundle under the key "position". Callers treat -1 as "all
		// types", because no row index is negative.
		Intent intent = new Intent();
		// Bundle类用作携带数据
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		// 把bundle数据存到intent当中
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void setCheckBox(View view, int position) {
		// This assumes every row layout contains a view with id checkBox; otherwise the next line
		// throws a NullPointerException.
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		checkBox.setChecked(!checkBox.isChecked());
	}
	private void setListener() {
		mAllTypesLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mAllTypesCheckBox.setChecked(!mAllTypesCheckBox.isChecked());
				// -1 is the sentinel for "all types". It sits outside the adapter's range of 0 to
				// size minus 1.
				goBack(view, -1);
			}
		});
	}
	private void setTitleBar() {
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("类型选择");
		titleTextView.setTextColor(getResources().getColor(R.color.title_text_color));
		LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// No intent is passed, so the caller's onActivityResult receives null data for a
				// cancel.
				setResult(Activity.RESULT_CANCELED); // 点击取消时，程序返回
				finish();
			}
		});
		TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		cancelTextView.setText("");
		LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
		// INVISIBLE hides the OK area but keeps its space in the title bar layout. Its click
		// listener does nothing.
		okLinearLayout.setVisibility(View.INVISIBLE);
		okLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		@SuppressWarnings("unused")
		TextView okTextView = (TextView) findViewById(R.id.okTextView);
	}

}
