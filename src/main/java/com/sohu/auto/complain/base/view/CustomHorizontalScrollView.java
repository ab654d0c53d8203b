/*
 * Puts every view an adapter gives into one horizontal LinearLayout inside the scroll view, and
 * turns taps on those views into item clicks. setAdapter builds all the views at once, with no
 * recycling, and ties each view to its position in a click listener. The listener field is read
 * only when a tap happens.
 */
package com.sohu.auto.complain.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sohu.auto.complain.ComplainApplication;

/**
 * A horizontal strip that shows every view of an adapter in one scrolling row. Taps on an item
 * report its adapter position to the item click listener; the parent passed is null, since this
 * is no AdapterView.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout mLinearLayout;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinearLayout = new LinearLayout(context);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// HorizontalScrollView takes a single child, so every item goes into this layout, which
		// grows as wide as its items and can then scroll.
		addView(mLinearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Read at tap time, so it may be set before or after setAdapter.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	/**
	 * Replaces the row with one view per adapter position; spacing is the gap in dp between
	 * neighbouring items.
	 */
	public void setAdapter(Adapter adapter, int spacing) {
		mLinearLayout.removeAllViews();
		// Converted from dp to px once, for all the items.
		int margin = ComplainApplication.dipToPx(getContext(), spacing);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// A null convertView builds a fresh view for each position, and getCount is read again
			// on every pass of the loop.
			View view = adapter.getView(i, null, mLinearLayout);
			ViewGroup.LayoutParams viewParams = view.getLayoutParams();
			// Width and height the adapter set on the view are kept; without them the item wraps
			// its content.
			LinearLayout.LayoutParams params = (viewParams == null)
					? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
					: new LinearLayout.LayoutParams(viewParams);
			// Only gaps between neighbours get the margin. For example, three items at spacing 8
			// get two 8 dp gaps and no margin before the first.
			if (i > 0) {
				params.leftMargin = margin;
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The position also serves as the id. The parent is null, so listeners
						// must not use it.
						mOnItemClickListener.onItemClick(null, v, position, position);
					}
				}
			});
			mLinearLayout.addView(view, params);
		}
	}
}
