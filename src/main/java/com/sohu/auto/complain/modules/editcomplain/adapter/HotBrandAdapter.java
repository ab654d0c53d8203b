/*
 * Shows hot brands as a flat adapter, one view per HotBrandEntity, setting each view's image from
 * the entity's imageId resource and its label from its name.
 */
package com.sohu.auto.complain.modules.editcomplain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.editcomplain.entity.HotBrandEntity;

import java.util.List;

/**
 * 热门品牌适配器
 */
public class HotBrandAdapter extends BaseAdapter {
    private Context mContext;
    private List<HotBrandEntity> mHotBrandEntitieList;

    public HotBrandAdapter(Context context, List<HotBrandEntity> hotBrandEntitieList) {
        this.mContext = context;
        this.mHotBrandEntitieList = hotBrandEntitieList;
    }

    @Override
    public int getCount() {
        return mHotBrandEntitieList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHotBrandEntitieList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_hot_brand, null);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        // For positions below getCount(), the modulo leaves the index unchanged, e.g. position 3
        // with 10 entries reads entry 3.
        imageView.setImageResource(mHotBrandEntitieList.get(position % mHotBrandEntitieList.size()).imageId);

        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        textView.setText(mHotBrandEntitieList.get(position % mHotBrandEntitieList.size()).name);

        return convertView;
    }
}
