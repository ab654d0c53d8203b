/*
 * Shows the complaint problems the user has already chosen, one row per SelectContent, with its
 * check box always checked. Each row view is tagged with its SelectContent so the object can be
 * recovered from the view.
 */
package com.sohu.auto.complain.modules.editcomplain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.entitys.SelectContent;

import java.util.HashMap;
import java.util.List;

/**
 * 投诉问题适配器  固定显示用户选择的投诉问题条款
 */
public class SelectComplainQuestionAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mGroupStringList;
	private List<SelectContent> mChildrenStringList;

	private HashMap<Integer, Boolean> mHashMap;

	public SelectComplainQuestionAdapter(Context context, List<String> mGroupStringList,
			List<SelectContent> mChildrenStringList) {
		this.mContext = context;
		this.mGroupStringList = mGroupStringList;
		this.mChildrenStringList = mChildrenStringList;

		// Holds one true entry per item present at construction; items added to the list later get
		// no entry.
		mHashMap = new HashMap<Integer, Boolean>();
		for (int index = 0; index < this.mChildrenStringList.size(); index++) {
			mHashMap.put(index, true);
		}
	}

	@Override
	public int getCount() {
		return mChildrenStringList == null ? 0 : mChildrenStringList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChildrenStringList == null ? null : mChildrenStringList.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_complain_question_children,
					null);
		}
		convertView.setBackgroundResource(R.color.white);
		// Tags the row with its SelectContent, so code holding only the view can tell which
		// selection it shows.
		convertView.setTag(mChildrenStringList.get(position));

		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		// Every row is a chosen item, so the box is set unconditionally, which also overrides
		// state left on a recycled view.
		checkBox.setChecked(true);

		TextView businessTypeTextView = (TextView) convertView.findViewById(R.id.childrenTextView);
		// Row text is the SelectContent's toString().
		businessTypeTextView.setText(mChildrenStringList.get(position).toString());

		return convertView;
	}

}
