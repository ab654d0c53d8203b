/*
 * Shows a vertical strip of index labels and maps a touch y coordinate to the label under it.
 * setAdapter adds one TextView per string, each with weight 1, so the labels share the height
 * evenly. getViewIndex then finds the child whose top-to-bottom span holds y, marks only that
 * child as selected and returns its position. clearChildViewTextColor clears every selection.
 */
package com.sohu.auto.complain.base.view.iphonetreeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.complain.R;

import java.util.List;

public class IndexIndicatorView extends LinearLayout {

	private Context mContext;

	public IndexIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IndexIndicatorView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setScrollbarFadingEnabled(true);
		setClickable(true);
		setFocusable(true);
	}

	/**
	 * Appends children with ids 0 to n-1 and does not remove any earlier ones, so a second call
	 * adds a second set of labels. The colour state list lets the text colour follow the selected
	 * flag.
	 */
	public void setAdapter(List<String> strings) {
		for (int i = 0; i < strings.size(); i++) {
			TextView textView = new TextView(mContext);
			textView.setClickable(false);
			textView.setId(i);
			textView.setText(strings.get(i));
			textView.setTextSize(9.0f);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(mContext.getResources().getColorStateList(R.color.index_view_text_color));
			textView.getPaint().setFakeBoldText(true);
			textView.setPadding(0, 0, 0, 0);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.weight = 1.0f;
			layoutParams.setMargins(0, 0, 0, 0);
			textView.setLayoutParams(layoutParams);
			addView(textView, i);
		}
	}

	/**
	 * Returns 0 before any label exists. It also reads 0 before the first layout, since heights
	 * are only set then.
	 */
	public int getChildViewHeight() {
		return (getChildAt(0) != null) ? getChildAt(0).getHeight() : 0;
	}

	public int getChildViewWidth() {
		return (getChildAt(0) != null) ? getChildAt(0).getWidth() : 0;
	}

	/**
	 * y is in this view's coordinates, because child top and bottom are measured from the parent.
	 * On a shared edge, where one child's bottom equals the next child's top, the later child
	 * wins. A y outside every child selects and returns 0, and with no children it returns 0 and
	 * selects nothing.
	 */
	public int getViewIndex(int y) {
		int index = 0;
		if (getChildCount() != 0) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setSelected(false);
				if (y >= getChildAt(i).getTop() && y <= getChildAt(i).getBottom()) {
					getChildAt(i).setSelected(false);
					index = i;
				}
			}
			getChildAt(index).setSelected(true);
			return index;
		} else {
			return 0;
		}
	}

	public void clearChildViewTextColor() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(false);
		}
	}

}
