/*
 * Backs an IphoneTreeView expandable list in which each CarSeries is a bold group header and its
 * models are the child rows. Each child row shows the model's toString() text and loads an image
 * through the application cache, keyed by looking the model id up in the application's mModelMap.
 * The pinned header shows the current series name in bold. No index list is offered.
 */
package com.sohu.auto.complain.modules.editcomplain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.view.iphonetreeview.IphoneTreeView;
import com.sohu.auto.complain.entitys.CarSeries;
import com.sohu.auto.debug.Print;

import java.util.List;

/**
 * 车系适配器
 */
public class SeriesAdapter extends BaseExpandableListAdapter implements IphoneTreeView.PinnedHeaderAdapter {
	private Context mContext;
	private List<CarSeries> mCarSerieList;

	private ComplainApplication mComplainApplication;

	public SeriesAdapter(Context context, ComplainApplication complainApplication, List<CarSeries> mCarSerieList) {
		this.mContext = context;
		this.mComplainApplication = complainApplication;
		this.mCarSerieList = mCarSerieList;
	}

	public int getPinnedHeaderState(int groupPosition, int childPosition) {
		// The same header state is returned for every position.
		return 2;
	}

	public void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha) {
		// If these steps throw a NumberFormatException, it is only logged and the header keeps its
		// earlier text; other exceptions propagate.
		try {
			TextView textView = (TextView) header.findViewById(R.id.textView);
			ComplainApplication.setTextViewBold(textView);
			textView.setText(mCarSerieList.get(groupPosition).name);
		} catch (NumberFormatException e) {
			Print.println("NumberFormatException");
		}
	}

	public boolean getChildLastView(int childPosition) {
		return false;
	}

	public List<String> getIndexList() {
		// Returns null rather than a list, so callers of getIndexList must handle null for this
		// adapter.
		return null;
	}

	@Override
	public int getGroupCount() {
		return mCarSerieList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each CarSeries needs a non-null models list; an empty one gives a header with no rows.
		return mCarSerieList.get(groupPosition).models.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mCarSerieList.get(groupPosition).name;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mCarSerieList.get(groupPosition).models.get(childPosition).name;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_index_list_head, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		ComplainApplication.setTextViewBold(textView);
		textView.setText(mCarSerieList.get(groupPosition).name);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_index_list_item, null);
		}
		// Set on every bind so recycled views all get the same white background.
		convertView.setBackgroundResource(R.color.white);

		// The model id is only used as the key into mModelMap; the displayed text comes from the
		// model's toString().
		String modelID = mCarSerieList.get(groupPosition).models.get(childPosition).id;
		String s = mCarSerieList.get(groupPosition).models.get(childPosition).toString();

		ImageView carPicImageView = (ImageView) convertView.findViewById(R.id.carPicImageView);
		try {
			// Passes the mModelMap value for this model id, with the tag "Maps", to the cache,
			// which places the image into carPicImageView.
			mComplainApplication.getCache().handleImageView(carPicImageView,
					mComplainApplication.mModelMap.get(modelID), "Maps");
		} catch (Exception e) {
			// Any failure while loading the image is rethrown unchecked with its cause attached,
			// so it is not silently skipped.
			throw new RuntimeException("Caught exception retrieving image: ", e);
		}

		TextView text = (TextView) convertView.findViewById(R.id.text);
		ComplainApplication.setTextViewBold(text);

		text.setText(s);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
