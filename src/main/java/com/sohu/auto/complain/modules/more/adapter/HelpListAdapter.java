/*
 * Adapts a list of HelpActivity.HelpContent to an expandable list. Each entry's groupString
 * becomes a group row, and each string in its childStringList becomes a child row under it.
 * getGroupView and getChildView read their text through getGroup and getChild, so the views and
 * the item lookups index the same list.
 */
package com.sohu.auto.complain.modules.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.more.HelpActivity;

import java.util.List;

/**
 * Help questions as groups, each with its answer lines as children.
 */
public class HelpListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<HelpActivity.HelpContent> mHelpContentList;

	public HelpListAdapter(Context context, List<HelpActivity.HelpContent> helpContentList) {
		mContext = context;
		mHelpContentList = helpContentList;
	}

	@Override
	public int getGroupCount() {
		return mHelpContentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mHelpContentList.get(groupPosition).childStringList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mHelpContentList.get(groupPosition).groupString;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mHelpContentList.get(groupPosition).childStringList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they change whenever the list changes. hasStableIds returns
		// false to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; for example, the first child of every group has id 0.
		// This is consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_help_group, null);
		}
		TextView groupTextView = (TextView) convertView.findViewById(R.id.groupTextView);
		groupTextView.setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_help_children, null);
		}
		TextView childTextView = (TextView) convertView.findViewById(R.id.childTextView);
		childTextView.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answer rows cannot be selected. Only group rows respond to taps, by expanding and
		// collapsing.
		return false;
	}
}
