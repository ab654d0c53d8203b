/*
 * Lets the user tick complaint question types from grouped lists and confirm the choice. The
 * groups and children are the application's shared lists. onCreate copies every child whose
 * isChecked is true into mSelectContentList, and all later ticking and unticking edits only that
 * list. Only the confirm button writes back: it clears every isChecked flag, sets the selected
 * ones and returns RESULT_OK. Cancel returns RESULT_CANCELED and leaves the flags as they were.
 * Resizing and the empty-selection alert run through mHandler as messages 0 and 1.
 */
package com.sohu.auto.complain.modules.editcomplain;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.entitys.Problem;
import com.sohu.auto.complain.entitys.SelectContent;
import com.sohu.auto.complain.modules.editcomplain.adapter.ComplainQuestionAdapter;
import com.sohu.auto.complain.modules.editcomplain.adapter.SelectComplainQuestionAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectComplainQuestionActivity extends BaseActivity {
	/**
	 * Height in dp given to the selected-questions list once it holds four or more entries.
	 */
	private static final int LIST_HEIGHT = 201;
	private TextView mGroupTextView;
	private View mComplainQuestionGroupView;
	private RelativeLayout mSelectQuestionRelativeLayout;
	private ExpandableListView mQuestionExpandableListView;
	/**已选择问题列表*/
	private ListView mSelectQuestionExpandableListView;
	private TextView mComplainQuestionFlagTextView;
	private List<String> mQuestionGroupList;
	/**
	 * Same list objects as the application's; a child is reached as
	 * mQuestionChildrenList.get(group).get(child), using the group index from mQuestionGroupList.
	 */
	private List<List<Problem>> mQuestionChildrenList;
	/**
	 * Working selection; each entry holds a group index, a child index and the child's text. Both
	 * adapters are given this list, so each change must be followed by notifyDataSetChanged on
	 * them.
	 */
	private List<SelectContent> mSelectContentList;
	/**
	 * Always holds one entry, the header text with the current selection count, rebuilt after each
	 * change.
	 */
	private List<String> mSelectGroupList;
	private SelectComplainQuestionAdapter mSelectComplainQuestionAdapter;
	private ComplainQuestionAdapter mComplainQuestionAdapter;

	/**
	 * Message 0 recalculates the selected list's height; message 1 shows an alert asking the user
	 * to choose a question type, with an OK listener that does nothing.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setListHeight();
				break;
			case 1:
				CustomAlertDialog.getCustomAlertDialog(mContext, R.style.CustomDialog).setTitle(-1, "温馨提示").setMessage("请选择投诉问题类型").setOkButton("确定", -1, new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_complain_question);

		mQuestionGroupList = mMyComplainApplication.mQuestionGroupList;
		mQuestionChildrenList = mMyComplainApplication.mQuestionChildrenList;
		
		mSelectContentList = new ArrayList<SelectContent>();
		// Loops over the group indices of mQuestionGroupList, so mQuestionChildrenList needs at
		// least as many entries.
		for(int i = 0; i < mQuestionGroupList.size(); i++){
			for(int j = 0; j < mQuestionChildrenList.get(i).size(); j++){
				if(mQuestionChildrenList.get(i).get(j).isChecked){
					SelectContent selectContent = new SelectContent();
					selectContent.groupPosition = i;
					selectContent.childrenPosition = j;
					selectContent.string = mQuestionChildrenList.get(i).get(j).name;
					mSelectContentList.add(selectContent);
				}
			}
		}
		
		init(getBaseContext());
	}

	/**
	 * 初始化
	 * @param context
	 */
	private void init(Context context) {
		mSelectQuestionExpandableListView = (ListView) findViewById(R.id.selectQuestionExpandableListView);
		mComplainQuestionGroupView = findViewById(R.id.complainQuestionGroup);
		mGroupTextView = (TextView) mComplainQuestionGroupView.findViewById(R.id.groupTextView);
		ComplainApplication.setTextViewBold(mGroupTextView);
		mSelectQuestionRelativeLayout = (RelativeLayout) findViewById(R.id.selectQuestionRelativeLayout);
		mQuestionExpandableListView = (ExpandableListView) findViewById(R.id.questionExpandableListView);
		mComplainQuestionFlagTextView = (TextView) findViewById(R.id.complainQuestionFlagTextView);
		ComplainApplication.setTextViewBold(mComplainQuestionFlagTextView);
		
		
		setTitleBar();
		setExpandableListViewData();
		setListener();
		// Queued rather than called directly, so the height is set after onCreate has returned.
		mHandler.sendEmptyMessage(0);
	}
	
	private void setListener(){
		mGroupTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles only between VISIBLE and GONE; an INVISIBLE list is left as it is.
				if(mSelectQuestionExpandableListView.getVisibility() == View.VISIBLE){
					mSelectQuestionExpandableListView.setVisibility(View.GONE);
				}else if(View.GONE == mSelectQuestionExpandableListView.getVisibility()){
					mSelectQuestionExpandableListView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * 设置标题栏
	 */
	private void setTitleBar() {
		// 标题设置
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("类型选择");
		titleTextView.setTextColor(getResources().getColor(
				R.color.title_text_color));

		// 返回按钮设置
		LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		cancelTextView.setText("");

		// 确定按钮设置
		LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
		okLinearLayout.setVisibility(View.VISIBLE);
		okLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// With nothing selected, message 1 shows the alert and the screen stays open
				// without touching any flags.
				if(mSelectContentList.size() == 0){
					mHandler.sendEmptyMessage(1);
					return;
				}
				// 去除所有checked
				for(int i = 0; i < mQuestionGroupList.size(); i++){
					for(int j = 0; j < mQuestionChildrenList.get(i).size(); j++){
						mQuestionChildrenList.get(i).get(j).isChecked = false;
					}
				}
				
				for(SelectContent selectContent : mSelectContentList){
					mQuestionChildrenList.get(selectContent.groupPosition).get(selectContent.childrenPosition).isChecked = true;
				}
				
				setResult(RESULT_OK);
				finish();
			}
		});
		TextView okTextView = (TextView) findViewById(R.id.okTextView);
		okTextView.setText("确认");
		okTextView.setTextColor(getResources().getColor(R.color.white));
		okTextView.setBackgroundResource(R.drawable.btn_title);
	}

	/**
	 * 初始化列表数据
	 */
	private void setExpandableListViewData() {
		mSelectGroupList = new ArrayList<String>();
		// The header carries the count; for example, three selections give 已选择的问题类型(3).
		mSelectGroupList.add("已选择的问题类型(" + mSelectContentList.size() + ")");
		mGroupTextView.setText(mSelectGroupList.get(0));

		mSelectComplainQuestionAdapter = new SelectComplainQuestionAdapter(mContext, mSelectGroupList, mSelectContentList);

		mSelectQuestionExpandableListView.setAdapter(mSelectComplainQuestionAdapter);

		// 点击已选择问题列表，回退到问题列表并取消选择问题
		mSelectQuestionExpandableListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The checkbox is flipped for display only; the entry to remove comes from the
				// row's tag, which must be the SelectContent itself.
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
				checkBox.setChecked(!checkBox.isChecked());
				
				SelectContent selectContent = (SelectContent)v.getTag();
				mSelectContentList.remove(selectContent);
				
				mSelectGroupList.clear();
				mSelectGroupList.add("已选择的问题类型(" + mSelectContentList.size() + ")");
				mGroupTextView.setText(mSelectGroupList.get(0));
				mSelectComplainQuestionAdapter.notifyDataSetChanged();
				// 点击按钮刷新ExpandableListView
				mComplainQuestionAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(0);
			}
		});

		mComplainQuestionAdapter = new ComplainQuestionAdapter(mContext, mQuestionGroupList, mQuestionChildrenList,
				mSelectContentList);

		mQuestionExpandableListView.setAdapter(mComplainQuestionAdapter);

		// ExpandableListView 为多级列表
		mQuestionExpandableListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
				// The checkbox is flipped first, so isChecked below gives the state after the tap.
				checkBox.setChecked(!checkBox.isChecked());
				TextView textView = (TextView)v.findViewById(R.id.childrenTextView);
				
				// A new entry is built from the tapped group, child and row text. The else branch
				// removes through List.remove(Object), which matches entries using
				// SelectContent.equals.
				SelectContent selectContent = new SelectContent();
				if(checkBox.isChecked()){
					selectContent.groupPosition = groupPosition;
					selectContent.childrenPosition = childPosition;
					selectContent.string = textView.getText().toString();
					mSelectContentList.add(selectContent);
				}else{
					selectContent.groupPosition = groupPosition;
					selectContent.childrenPosition = childPosition;
					selectContent.string = textView.getText().toString();
					mSelectContentList.remove(selectContent);
				}
				
				mSelectGroupList.clear();
				mSelectGroupList.add("已选择的问题类型(" + mSelectContentList.size() + ")");
				mGroupTextView.setText(mSelectGroupList.get(0));
				mSelectComplainQuestionAdapter.notifyDataSetChanged();
				// Each change re-queues message 0 because the count may have crossed the
				// four-entry height threshold.
				mHandler.sendEmptyMessage(0);
				return false;
			}

		});
	}

	private void setListHeight() {
		// Four or more selections fix the list at LIST_HEIGHT dp; fewer let it wrap. For example,
		// 3 selections give WRAP_CONTENT and 4 give dipToPx(mContext, 201).
		if (mSelectContentList.size() >= 4) {
			LayoutParams layoutParamsExpandableListView = mSelectQuestionExpandableListView.getLayoutParams();
			// The layout params are replaced only when the height actually changes, so a tap that
			// keeps the same height does not set new params.
			if (layoutParamsExpandableListView.height != ComplainApplication.dipToPx(mContext, LIST_HEIGHT)) {
				layoutParamsExpandableListView.height = ComplainApplication.dipToPx(mContext, LIST_HEIGHT);
				layoutParamsExpandableListView.width = LayoutParams.MATCH_PARENT;
				mSelectQuestionExpandableListView.setLayoutParams(layoutParamsExpandableListView);
			}
		} else {
			LayoutParams layoutParamsExpandableListView = mSelectQuestionExpandableListView.getLayoutParams();
			if(layoutParamsExpandableListView.height != LayoutParams.WRAP_CONTENT){
				layoutParamsExpandableListView.height = LayoutParams.WRAP_CONTENT;
				layoutParamsExpandableListView.width = LayoutParams.MATCH_PARENT;
				mSelectQuestionExpandableListView.setLayoutParams(layoutParamsExpandableListView);
			}
		}
	}

}
