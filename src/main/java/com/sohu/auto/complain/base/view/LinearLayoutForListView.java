/*
 * Builds one child view per adapter row in a vertical LinearLayout, with an optional divider view
 * between rows, taking the divider and its height from XML attributes. setAdapter stores the
 * adapter and fills the layout at once. fillLinearLayout rebuilds every row from scratch with no
 * recycling, giving each row its position as its id and the listener stored at that moment.
 */
package com.sohu.auto.complain.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sohu.auto.complain.R;

/**
 * A vertical LinearLayout that shows every row of an adapter at once, for short lists inside
 * scrolling screens and dialogs. Each row's id is its position and every row gets the click
 * listener, so the listener tells rows apart by v.getId().
 */
public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter mAdapter;
	private OnClickListener mOnClickListener;
	private Drawable mDivider;
	private int mDividerHeight;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearLayoutForListView);
		mDivider = a.getDrawable(R.styleable.LinearLayoutForListView_divider);
		// The divider height defaults to 1 pixel.
		mDividerHeight = a.getDimensionPixelSize(R.styleable.LinearLayoutForListView_dividerHeight, 1);
		a.recycle();
	}

	/**
	 * Applies to the rows built by the next fillLinearLayout, so it is set before setAdapter.
	 */
	public void setOnclickLinstener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		fillLinearLayout();
	}

	/**
	 * Drops the old rows and builds one row per adapter item, so it is called again after the
	 * adapter's data change.
	 */
	public void fillLinearLayout() {
		removeAllViews();
		// Needs setAdapter to have run first, since mAdapter is null until then.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Dividers go only between rows: n rows get n - 1 dividers, and none when no divider
			// drawable is set.
			if (i > 0 && mDivider != null) {
				View divider = new View(getContext());
				divider.setBackgroundDrawable(mDivider);
				addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, mDividerHeight));
			}
			View view = mAdapter.getView(i, null, this);
			// With dividers present, child indexes differ from ids: row i sits at child index 2i,
			// which is why the listener reads ids instead.
			view.setId(i);
			view.setOnClickListener(mOnClickListener);
			addView(view);
		}
	}
}
