/*
 * Backs an IphoneTreeView expandable list of brands: each BrandContent in the shared list supplies
 * a group header string and a list of children whose strings are shown as rows. Group views and
 * the pinned header both show the group string. Child rows carry each child's stored position as
 * their view tag. getIndexList exposes the group strings in list order, so index i always names
 * group i.
 */
package com.sohu.auto.complain.modules.editcomplain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.view.iphonetreeview.IphoneTreeView;
import com.sohu.auto.complain.modules.editcomplain.ModelActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌列表适配器
 */
public class BrandAdapter extends BaseExpandableListAdapter implements IphoneTreeView.PinnedHeaderAdapter {
    private Context context;
    /**
     * Stored by reference, so changes the caller makes to this list appear after the next
     * notifyDataSetChanged.
     */
    private List<ModelActivity.BrandContent> mStringLists;

    public BrandAdapter(Context context, List<ModelActivity.BrandContent> mStrings) {
        this.context = context;
        this.mStringLists = mStrings;
    }

    @Override
    public int getGroupCount() {
        return mStringLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires every BrandContent to have a non-null childList; an empty childList simply
        // gives a header with no rows.
        return mStringLists.get(groupPosition).childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mStringLists.get(groupPosition).groupString;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mStringLists.get(groupPosition).childList.get(childPosition).childString;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_index_list_head, null);
        }

        TextView groupTextView = (TextView) convertView.findViewById(R.id.textView);
        groupTextView.setText(mStringLists.get(groupPosition).groupString);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_brand_item, null);
        }

        // Tags the row with the child's own position field rather than childPosition, so code
        // holding the row view can recover that stored value.
        convertView.setTag(mStringLists.get(groupPosition).childList.get(childPosition).position);

        TextView childTextView = (TextView) convertView.findViewById(R.id.textView);
        // Shows childString without its first character, e.g. "Xabc" is shown as "abc"; each
        // childString therefore needs at least one character, or substring(1) throws
        // StringIndexOutOfBoundsException.
        childTextView.setText(mStringLists.get(groupPosition).childList.get(childPosition).childString.substring(1));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        // Returns the same header state for every group and child position, so the pinned header
        // never varies by scroll position.
        return 2;
    }

    @Override
    public void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha) {
        TextView textView = (TextView) header.findViewById(R.id.textView);
        // The cast holds because getGroup returns the BrandContent's groupString.
        textView.setText(((String) getGroup(groupPosition)));
    }

    @Override
    public boolean getChildLastView(int childPosition) {
        return false;
    }

    @Override
    public List<String> getIndexList() {
        // Builds a fresh list on each call with one entry per group, in the same order as
        // mStringLists.
        List<String> strings = new ArrayList<>();
        for (ModelActivity.BrandContent brandContent : mStringLists) {
            strings.add(brandContent.groupString);
        }
        return strings;
    }

}
