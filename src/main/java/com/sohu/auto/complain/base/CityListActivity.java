/*
 * Shows provinces as expandable groups with their cities as children, and returns the chosen place
 * to the caller through setResult. onCreate reads the province and city lists from the shared
 * application object. If the count is zero it calls initCity and rereads them, then binds
 * InfoDetailsAdapter to the list. A group whose djsCount is zero has no children, so tapping it
 * returns the group itself; tapping a child returns that city with its province code. Both paths
 * go through onCommand, which acts only in mode 0 and then finishes the activity.
 */
package com.sohu.auto.complain.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.entitys.City;

import java.util.ArrayList;

public class CityListActivity extends BaseActivity {
	
	private ExpandableListAdapter mAdapter;
	private ArrayList<City> mProvincesList;// 省份
	/**
	 * Indexed by group position like mProvincesList: entry i holds the children shown under group
	 * i.
	 */
	private ArrayList<ArrayList<City>> mCitiesList;// 城市
	private ExpandableListView mElview;
	/**
	 * Used only as a loaded check: zero means the application lists are not filled yet, which
	 * triggers initCity below.
	 */
	private int mProvincesCount = 0;
	/**
	 * Read from the MODE extra; onCommand acts only for 0, so with any other value clicks return
	 * nothing and the activity stays open.
	 */
	private int mode = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra is read as a Serializable and cast to Integer, so the caller must put an int
		// or Integer; when it is absent, mode stays 0.
		if (getIntent().getSerializableExtra("MODE") != null) {
			mode = (Integer) getIntent().getSerializableExtra("MODE");
		}
		
		// requestWindowFeature has to come before setContentView, since Android throws if a window
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_list);
		
		mProvincesCount = mMyComplainApplication.mProvincesCount;// 省、市、区的总个数
		mProvincesList = mMyComplainApplication.mProvincesList;// 省、市、区列表
		mCitiesList = mMyComplainApplication.mCitiesList;// 市、区的列表
		
		switch (mode) {
		case 0:
			((TextView) findViewById(R.id.title_text)).setText("选择城市");
			break;
		default:
			break;
		}
		
		// This runs after the mode switch, so the title text set inside setTitleBar is the one
		// displayed.
		setTitleBar();
		if (mProvincesCount == 0) {
			try {
				// A failure here is only printed; the fields below are reread from the application
				// whether or not loading succeeded.
				mMyComplainApplication.initCity();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProvincesCount = mMyComplainApplication.mProvincesCount;// 省、市、区的总个数
			mProvincesList = mMyComplainApplication.mProvincesList;// 省、市、区列表
			mCitiesList = mMyComplainApplication.mCitiesList;// 市、区的列表
		}
		// The adapter reads mProvincesList and mCitiesList from this activity on each call, so it
		// sees the values reread above.
		mAdapter = new InfoDetailsAdapter(this);
		mElview = (ExpandableListView) findViewById(R.id.cityExpandableListView);
		mElview.setAdapter(mAdapter);
		
		// Both listeners are field initialisers, which run during construction, so they are
		// already set when onCreate registers them.
		mElview.setOnChildClickListener(onChildClickListener);
		mElview.setOnGroupClickListener(onGroupClickListener);
	}
	
	/**
	 * The cancel area finishes without calling setResult, so the caller receives RESULT_CANCELED.
	 * The OK area is made INVISIBLE, which keeps its layout space, and its click handler does
	 * nothing.
	 */
	private void setTitleBar() {
		// banner
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("城市选择");
		titleTextView.setTextColor(getResources().getColor(R.color.title_text_color));
		
		LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		cancelTextView.setText("");
		
		LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
		okLinearLayout.setVisibility(View.INVISIBLE);
		okLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		TextView okTextView = (TextView) findViewById(R.id.okTextView);
	}
	
	/**
	 * A group with djsCount 0 is chosen directly: onCommand gets childPosition -1 and returning
	 * true consumes the click. Returning false lets the list expand or collapse groups that have
	 * children.
	 */
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			if (mProvincesList.get(groupPosition).djsCount == 0) {
				onCommand(groupPosition, -1);
				return true;
			} else
				return false;
		}
	};
	
	/**
	 * listView 中点击了某城市每项得到的响应。
	 */
	ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		// When the group's code equals one of the three listed values, only a toast is shown and
		// the activity stays open. Any other child goes to onCommand. True is returned either way,
		// marking the click handled.
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// 某城市的某项被选择时响应的过程
			if (mProvincesList.get(groupPosition).code.equals("710000")
					|| mProvincesList.get(groupPosition).code.equals("810000")
					|| mProvincesList.get(groupPosition).code.equals("820000")) {
				CustomToast.makeText(CityListActivity.this, "该地区尚无相关数据，请选择其他地区再试", Toast.LENGTH_SHORT).show();
			} else {
				onCommand(groupPosition, childPosition);
			}
			return true;
		}
	};
	
	private String filter(String sourceString, String divideString) {
		if (sourceString != null && divideString != null) {
			if (sourceString.endsWith(divideString)) {
				sourceString = sourceString.substring(0, sourceString.length() - 1);
			}
		} else {
			sourceString = null;
		}
		return sourceString;
	}
	
	/**
	 * Builds the result for mode 0. childPosition -1 returns the group itself, with provincecode
	 * equal to code. Otherwise the child is returned, and "provinces" is added only when its name
	 * differs from the group's: group "X" with child "X" yields name=X and no provinces key. If a
	 * lookup throws, setResult is skipped but finish still runs, so the caller gets
	 * RESULT_CANCELED.
	 */
	private void onCommand(int groupPosition, int childPosition) {
		switch (mode) {
		case 0:
			if (-1 == childPosition) {
				Intent intent = new Intent();
				Bundle bunde = new Bundle();
				bunde.putString("name", mProvincesList.get(groupPosition).name);
				bunde.putString("code", mProvincesList.get(groupPosition).code);
				bunde.putString("provincecode", mProvincesList.get(groupPosition).code);
				bunde.putDouble("lon", mProvincesList.get(groupPosition).lon);
				bunde.putDouble("lat", mProvincesList.get(groupPosition).lat);
				intent.putExtras(bunde);
				setResult(RESULT_OK, intent);
				finish();
				// Leaves the switch so the child path below is not run after the group result is
				// set.
				break;
			}
			try {
				Intent intent = new Intent();
				Bundle bunde = new Bundle();
				if (mProvincesList.get(groupPosition).name.equals(mCitiesList.get(groupPosition).get(childPosition).name)) {
					bunde.putString("name", mCitiesList.get(groupPosition).get(childPosition).name);
				} else {
					bunde.putString("provinces", mProvincesList.get(groupPosition).name);
					bunde.putString("name", mCitiesList.get(groupPosition).get(childPosition).name);
				}
				bunde.putString("provincecode", mProvincesList.get(groupPosition).code);
				bunde.putString("code", mCitiesList.get(groupPosition).get(childPosition).code);
				bunde.putDouble("lon", mCitiesList.get(groupPosition).get(childPosition).lon);
				bunde.putDouble("lat", mCitiesList.get(groupPosition).get(childPosition).lat);
				intent.putExtras(bunde);
				setResult(RESULT_OK, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Decodes the packed position of the long-pressed row. Only child rows produce a toast
		// with their group and child index. Other types return false, so normal menu processing
		// continues.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		String title = ((TextView) info.targetView).getText().toString();
		
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			CustomToast.makeText(this, title + ": Child " + childPos + " clicked in group " + groupPos, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Maps groups to mProvincesList entries and children to mCitiesList at the same index. IDs are
	 * plain positions, and hasStableIds returns false.
	 */
	public class InfoDetailsAdapter extends BaseExpandableListAdapter {
		Activity activity;
		
		public InfoDetailsAdapter(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mCitiesList.get(groupPosition).get(childPosition);
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			// Groups with djsCount 0 report no children even if mCitiesList has an entry at that
			// index, which keeps them from expanding and matches onGroupClick.
			if (mProvincesList.get(groupPosition).djsCount == 0) {
				return 0;
			} else
				return mCitiesList.get(groupPosition).size();
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return getChildrenView(mCitiesList.get(groupPosition).get(childPosition).name, convertView);
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return mProvincesList.get(groupPosition);
		}
		
		@Override
		public int getGroupCount() {
			return mProvincesList.size();
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return getGroupView(groupPosition, mProvincesList.get(groupPosition).name, isExpanded, convertView);
		}
		
		/**
		 * Reuses convertView when the list passes one, otherwise inflates a new row. The
		 * background, checked state and indicator visibility are set on every call because a
		 * recycled view may still carry another group's state.
		 */
		public View getGroupView(int groupPosition, String groupName, boolean isExpanded, View convertView) {
			View groupView = convertView;
			if (groupView == null) {
				groupView = LayoutInflater.from(mContext).inflate(R.layout.adapter_city_group, null);
			}
			
			groupView.setBackgroundResource(R.color.white);
			RadioButton indicatorRadioButton = (RadioButton) groupView.findViewById(R.id.indicatorRadioButton);
			// The radio button mirrors the expanded state. For childless groups it is INVISIBLE,
			// so it keeps its space in the row.
			indicatorRadioButton.setChecked(isExpanded);
			if (mProvincesList.get(groupPosition).djsCount == 0)
				indicatorRadioButton.setVisibility(View.INVISIBLE);
			else
				indicatorRadioButton.setVisibility(View.VISIBLE);
			
			TextView groupTextView = (TextView) groupView.findViewById(R.id.groupTextView);
			groupTextView.setText(groupName);
			
			return groupView;
		}
		
		/**
		 * Same recycling as group rows; only the background and text are set, and both are set on
		 * every call.
		 */
		public View getChildrenView(String text, View convertView) {
			View childView = convertView;
			if (childView == null) {
				childView = LayoutInflater.from(mContext).inflate(R.layout.adapter_city_children, null);
			}
			
			childView.setBackgroundResource(R.color.list_item_bg);
			
			TextView textView = (TextView) childView.findViewById(R.id.text);
			textView.setText(text);
			
			return childView;
		}
		
		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
}
