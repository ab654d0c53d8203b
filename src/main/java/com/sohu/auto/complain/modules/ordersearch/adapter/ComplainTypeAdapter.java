/*
 * Lists complaint-type group names, one text row each. Recycled rows are reused, and only their
 * text is replaced.
 */
package com.sohu.auto.complain.modules.ordersearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.auto.complain.R;

import java.util.List;

/**
 * One row per complaint-type group name, row i for group i. The row's R.id.checkBox is neither
 * focusable nor clickable, so the list's item click fires and toggles it.
 */
public class ComplainTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mGroupList;

	public ComplainTypeAdapter(Context context, List<String> groupList) {
		mContext = context;
		mGroupList = groupList;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list must be set before the adapter is attached to a
		// list.
		return mGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when the list offers no recycled row. A reused row keeps
			// everything except the text set below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_complain_question_children, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.childrenTextView);
		textView.setText(mGroupList.get(position));
		return convertView;
	}
}
