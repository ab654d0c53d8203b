/*
 * Backs a list of complaint summaries. Each row shows the brand in brackets, the title and the
 * date, over backgrounds that alternate from row to row. The adapter keeps the list reference it
 * was given, and setComplains appends to that same list, so later pages grow the data the view
 * already reads.
 */
package com.sohu.auto.complain.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.entitys.Complain;

import java.util.List;

public class ComplainItemAdapter extends BaseAdapter {
    
    private List<Complain> complains;
    private Context mContext;
    
    /**
     * Constructor
     * @param context context
     * @param complains 吐槽列表
     */
    public ComplainItemAdapter(Context context, List<Complain> complains) {
        this.mContext = context;
        this.complains = complains;
    }
    
    /**
     * 追加吐槽列表
     * @param complains 吐槽列表
     */
    public void setComplains(List<Complain> complains) {
        // Appends rather than replaces, and does not notify the view of the change itself.
        for (Complain complain : complains) {
            this.complains.add(complain);
        }
    }
    
    @Override
    public int getCount() {
        return complains == null ? 0 : complains.size();
    }

    @Override
    public Object getItem(int position) {
        return complains == null ? null : complains.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) { // 实例化
            // Inflated with a null parent. Recycled rows skip this and reuse their old views,
            // which is why every field below is set or cleared.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_complain_item, null);
        }
        
        RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
        // Even positions get white and odd positions get list_item_bg: rows 0, 2 and 4 are white,
        // while rows 1, 3 and 5 use the alternate color.
        if ((position % 2) == 0) {
            itemLayout.setBackgroundResource(R.color.white);
        } else {
            itemLayout.setBackgroundResource(R.color.list_item_bg);
        }
        
        Complain complain = complains.get(position);
        
        TextView brandTextView = (TextView) convertView.findViewById(R.id.brandTextView);
        // Fields are cleared explicitly because a recycled row would otherwise keep the previous
        // complaint's brand. The same applies to the title and the date below.
        if (complain.brandName != null) {
            brandTextView.setText("[" + complain.brandName + "]  "); // 品牌加方括号，后加空格
        } else {
            brandTextView.setText("");
        }
        
        TextView complainTitleTextView = (TextView) convertView.findViewById(R.id.complainTitleTextView);
        if (complain.title != null) {
            complainTitleTextView.setText(complain.title);
        } else {
            complainTitleTextView.setText("");
        }
        
        TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
        if (complain.date != null) {
            dateTextView.setText(complain.date);
        } else {
            dateTextView.setText("");
        }
        
        return convertView;
    }

}
