/*
 * Shows complaint problems as an expandable list: group titles come from one string list, and each
 * group's Problem rows come from the matching inner list of mChildrenStringList. Row check boxes
 * are not tracked here. Each is set from mSelectContentList, which records chosen rows as
 * groupPosition and childrenPosition pairs. Group and child indexes must line up between the two
 * data lists.
 */
package com.sohu.auto.complain.modules.editcomplain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.entitys.Problem;
import com.sohu.auto.complain.entitys.SelectContent;

import java.util.List;

/**
 * 投诉问题列表适配器
 */
public class ComplainQuestionAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> mGroupStringList;
    private List<List<Problem>> mChildrenStringList;
    /**
     * Read on every child bind, so a caller that changes this shared list and refreshes the
     * adapter changes which boxes appear checked.
     */
    private List<SelectContent> mSelectContentList;

    /**
     * Returns the same list object the adapter reads, not a copy.
     */
    public List<List<Problem>> getmChildrenStringList() {
        return mChildrenStringList;
    }

    public ComplainQuestionAdapter(Context context, List<String> groupStringList,
            List<List<Problem>> children, List<SelectContent> mSelectContentList) {
        this.mContext = context;
        this.mGroupStringList = groupStringList;
        this.mChildrenStringList = children;
        this.mSelectContentList = mSelectContentList;
    }

    @Override
    public int getGroupCount() {
        return mGroupStringList == null ? 0 : mGroupStringList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the outer list is null-checked; every index below getGroupCount needs a non-null
        // inner list.
        return mChildrenStringList == null ? 0 : mChildrenStringList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupStringList == null ? null : mGroupStringList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildrenStringList == null ? null : mChildrenStringList.get(groupPosition).get(childPosition);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_complain_question_group, null);
        }
        // Reset on every bind because recycled views may come from child rows with a different
        // background.
        convertView.setBackgroundResource(R.color.white);

        RadioButton indicatorRadioButton = (RadioButton) convertView.findViewById(R.id.indicatorRadioButton);
        // The radio button mirrors the group's expanded state, so expanding a group shows it
        // checked.
        indicatorRadioButton.setChecked(isExpanded);

        TextView groupTextView = (TextView) convertView.findViewById(R.id.groupTextView);
        groupTextView.setText(mGroupStringList.get(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_complain_question_children, null);
        }
        convertView.setBackgroundResource(R.color.list_item_bg);

        Problem problem = mChildrenStringList.get(groupPosition).get(childPosition);

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        // Cleared first because a recycled view keeps the previous row's checked state; the loop
        // below then rechecks it only when a selection matches.
        checkBox.setChecked(false);

        // Linear scan over all selections for each bound row; a pair listed more than once still
        // just leaves the box checked.
        for (SelectContent selectContent : mSelectContentList) {
            if (groupPosition == selectContent.groupPosition && childPosition == selectContent.childrenPosition) {
                checkBox.setChecked(true);
            }
        }
        // Replaces any listener left on a recycled check box with one that does nothing, so the
        // box state is decided only by mSelectContentList.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton view, boolean arg1) {

            }
        });

        TextView businessTypeTextView = (TextView) convertView.findViewById(R.id.childrenTextView);
        // Shows the Problem's name field as the row text.
        businessTypeTextView.setText(problem.name);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
