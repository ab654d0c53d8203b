/*
 * Supplies the legend dialog's pages. Each position maps to one drawable id in the list given at
 * construction, and getView fills a recycled or newly inflated adapter_legend view with that
 * image.
 */
package com.sohu.auto.complain.modules.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sohu.auto.complain.R;

import java.util.List;

/**
 * Pages of the legend dialog's ViewFlow: one full-page image per drawable id. The image takes no
 * clicks, so a tap reaches the ViewFlow's item listener.
 */
public class LegendAdapter extends BaseAdapter {
	private Context mContext;
	private List<Integer> mImageIdList;

	public LegendAdapter(Dialog dialog, List<Integer> imageIdList) {
		// Only the dialog's context is kept, for inflating pages. The id list is kept by
		// reference, not copied.
		mContext = dialog.getContext();
		mImageIdList = imageIdList;
	}

	@Override
	public int getCount() {
		return mImageIdList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageIdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A page is inflated without a parent only when no recycled page is offered. A
			// recycled page is reused, and only its image is replaced.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_legend, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		imageView.setImageResource(mImageIdList.get(position));
		return convertView;
	}
}
