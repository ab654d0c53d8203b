/*
 * Turns an ExpandableListView into a sectioned list. setAdapter expands every group, and taps on
 * groups are swallowed. Each scroll and each layout runs configureHeaderView, which asks the
 * adapter for the header state, then fills and places the header that dispatchDraw paints over the
 * list top. The same scroll callback runs scrollIndexView, which keeps the matching label of the
 * index strip in view. The adapter must implement PinnedHeaderAdapter. The large-letter overlay is
 * added to the window manager rather than to this view, so it stays until removeDialogText takes
 * it out.
 */
package com.sohu.auto.complain.base.view.iphonetreeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * An ExpandableListView whose groups are section headers: every group is expanded and stays so,
 * the header of the group at the top is pinned over the list (pushed up by the next one), and an
 * IndexIndicatorView beside it jumps to the touched group while a large letter shows it.
 */
public class IphoneTreeView extends ExpandableListView {

	/**
	 * Implemented by the adapter: it fills the pinned header for a position.
	 */
	public interface PinnedHeaderAdapter {
		/**
		 * GONE leaves the header undrawn, VISIBLE draws it at the top, and PUSHED_UP lets the next
		 * group row slide it upward.
		 */
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * childPosition is -1 when the first visible row is the group row itself.
		 */
		int getPinnedHeaderState(int groupPosition, int childPosition);

		/**
		 * alpha falls from 255 as the header is pushed out; applying it is left to the adapter.
		 */
		void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha);

		boolean getChildLastView(int childPosition);

		/** One label per group, in group order; may be null when there is no index. */
		List<String> getIndexList();
	}

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private int mHeaderViewHeight;
	/**
	 * Set by configureHeaderView and read by dispatchDraw to decide whether to paint the header.
	 */
	private boolean mHeaderViewVisible;

	private ScrollView mIndexScrollView;
	private IndexIndicatorView mIndexView;
	private TextView mDialogText;

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Removes the expand arrow, since groups never collapse.
		setGroupIndicator(null);
		// Group rows are only headers: a tap on one must not collapse it.
		setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		// Any later setOnScrollListener call would replace this listener and stop the header and
		// the index from following the list.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				configureHeaderView();
				scrollIndexView();
			}
		});
	}

	/**
	 * The header is drawn over the top of the list at the given height in pixels.
	 */
	public void setHeaderView(View view, int height) {
		mHeaderView = view;
		mHeaderViewHeight = height;
		// The new height takes effect in the configureHeaderView that onLayout runs.
		requestLayout();
	}

	/**
	 * The scroll view that holds the index strip: it is kept scrolled so the current group's label
	 * stays in sight, and does not take over while the strip is touched.
	 */
	public void setIndexScrollView(ScrollView scrollView) {
		mIndexScrollView = scrollView;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Throws ClassCastException when the adapter does not implement PinnedHeaderAdapter.
		mAdapter = (PinnedHeaderAdapter) adapter;
		// Only the groups present now are expanded.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandGroup(i);
		}
	}

	/**
	 * Also fills indexView with the adapter's index list; touching label i selects group i.
	 */
	public void setAdapter(ExpandableListAdapter adapter, final IndexIndicatorView indexView) {
		setAdapter(adapter);
		mIndexView = indexView;
		// The list is captured once, so the touch listener uses the labels from this call.
		final List<String> indexList = mAdapter.getIndexList();
		indexView.setAdapter(indexList);
		indexView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if (mIndexScrollView != null) {
						// Keeps the surrounding scroll view from taking over the drag, so moving
						// along the strip keeps selecting groups.
						mIndexScrollView.requestDisallowInterceptTouchEvent(true);
					}
					int group = indexView.getViewIndex((int) event.getY());
					// A label index past the end of the list is ignored.
					if (group < indexList.size()) {
						setSelectedGroup(group);
						showDialogText(indexList.get(group));
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					indexView.clearChildViewTextColor();
					if (mDialogText != null) {
						mDialogText.setVisibility(View.INVISIBLE);
					}
					break;
				default:
					break;
				}
				// Consuming every event keeps the rest of the gesture, through UP, coming to this
				// listener.
				return true;
			}
		});
	}

	/**
	 * Takes the letter overlay out of the window; safe to call when none was shown.
	 */
	public void removeDialogText() {
		if (mDialogText != null) {
			getWindowManager().removeView(mDialogText);
			mDialogText = null;
		}
	}

	private WindowManager getWindowManager() {
		return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	private void showDialogText(String text) {
		if (mDialogText == null) {
			float density = getResources().getDisplayMetrics().density;
			mDialogText = new TextView(getContext());
			mDialogText.setTextSize(40);
			mDialogText.setTextColor(Color.WHITE);
			mDialogText.setBackgroundColor(0xAA333333);
			mDialogText.setGravity(Gravity.CENTER);
			// The overlay is an 80 dp square, for example 160 px on a screen with density 2.
			int size = (int) (80 * density);
			// NOT_TOUCHABLE and NOT_FOCUSABLE let touches and keys pass through the overlay to the
			// screen below it.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			getWindowManager().addView(mDialogText, params);
		}
		mDialogText.setText(text);
		mDialogText.setVisibility(View.VISIBLE);
	}

	private void scrollIndexView() {
		if (mIndexScrollView == null || mIndexView == null || getChildCount() == 0) {
			return;
		}
		// The label's top is the group index times the label height. For example, group 5 with 30
		// px labels starts at 150.
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		int labelHeight = mIndexView.getChildViewHeight();
		int top = group * labelHeight;
		int scrollY = mIndexScrollView.getScrollY();
		// Scrolls only when the label lies partly outside the visible part of the scroll view, and
		// then puts it at the top.
		if (group >= 0 && (top < scrollY || top + labelHeight > scrollY + mIndexScrollView.getHeight())) {
			mIndexScrollView.scrollTo(0, top);
		}
	}

	/**
	 * Fills and places the pinned header for the first visible row.
	 */
	private void configureHeaderView() {
		// Cleared first, so every early return below leaves the header undrawn.
		mHeaderViewVisible = false;
		if (mHeaderView == null || mAdapter == null || getChildCount() == 0) {
			return;
		}
		int firstVisiblePosition = getFirstVisiblePosition();
		long packedPosition = getExpandableListPosition(firstVisiblePosition);
		int group = getPackedPositionGroup(packedPosition);
		// The group is -1 when the first visible position maps to no group, such as a list header
		// view.
		if (group < 0) {
			return;
		}
		int child = getPackedPositionChild(packedPosition);
		int state = mAdapter.getPinnedHeaderState(group, child);
		if (state == PinnedHeaderAdapter.PINNED_HEADER_GONE) {
			return;
		}
		int y = 0;
		int alpha = 255;
		if (state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP) {
			// The next group's row pushes the header up once it reaches the header's bottom.
			View next = getChildAt(1);
			long nextPosition = getExpandableListPosition(firstVisiblePosition + 1);
			if (next != null && getPackedPositionType(nextPosition) == PACKED_POSITION_TYPE_GROUP
					&& next.getTop() < mHeaderViewHeight) {
				// For example, with a 40 px header and the next row's top at 30, y is -10, so the
				// header sits 10 px above the top and alpha = 255 * 30 / 40 = 191.
				y = next.getTop() - mHeaderViewHeight;
				alpha = 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
			}
		}
		mAdapter.configurePinnedHeader(mHeaderView, group, child, alpha);
		// The header is no child of the list, so it is measured and laid out by hand here and
		// painted in dispatchDraw.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mHeaderViewHeight, MeasureSpec.EXACTLY));
		mHeaderView.layout(0, y, getWidth(), mHeaderViewHeight + y);
		mHeaderViewVisible = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after the children are placed, so the first visible row and its top are up to date.
		configureHeaderView();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			canvas.save();
			// Layout put the header's top at y, so translating by it draws a pushed-up header
			// higher.
			canvas.translate(0, mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}
}
