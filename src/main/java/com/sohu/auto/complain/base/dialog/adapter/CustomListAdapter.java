/*
 * Adapts a list of strings to rows that each show one string. The list is kept by reference, not
 * copied, so changes to it show up only once the owner rebuilds the rows.
 */
package com.sohu.auto.complain.base.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.auto.complain.R;

import java.util.List;

/**
 * Rows of CustomListDialog: one text per row in R.id.textView. The row root is a container, since
 * LinearLayoutForListView replaces the root's id with the row position.
 */
public class CustomListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mStringList;

    public CustomListAdapter(Context context, List<String> stringList) {
        mContext = context;
        mStringList = stringList;
    }

    @Override
    public int getCount() {
        return mStringList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout attributes, so the container
            // applies its own defaults.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_custom_list, null);
        }
        // A recycled convertView is reused as it is, and only its text is replaced.
        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        textView.setText(mStringList.get(position));
        return convertView;
    }
}
