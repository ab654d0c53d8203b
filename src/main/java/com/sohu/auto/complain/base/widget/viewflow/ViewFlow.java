/*
 * Places each loaded page at its position times the width and moves between pages by scrolling
 * this view. A drag moves the scroll between the first and last page; on release, a Scroller snap
 * is started toward a page chosen by fling velocity. computeScroll runs the snap and, when it
 * ends, makes the target page current. postViewSwitched then loads and drops pages to keep a
 * window around the current one and tells the indicator, which also receives every scroll change.
 * mNextScreen holds a snap's target until it settles and is INVALID_SCREEN otherwise.
 */
package com.sohu.auto.complain.base.widget.viewflow;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.sohu.auto.complain.R;

/**
 * Shows the views of an adapter as pages one screen wide, side by side; a horizontal swipe moves
 * to the next or previous page and a tap reports the current page to the item click listener.
 * Only the current page and sidebuffer pages on each side are built. Page i sits at x = i *
 * width, so the scroll position alone tells which page is shown.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Told which page is shown once a switch has settled.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Gets taps on the current page: position is that page's adapter position.
	 */
	public interface OnItemClickListener extends AdapterView.OnItemClickListener {
	}

	/**
	 * Fling speed in pixels per second above which a release goes by direction instead of to the
	 * nearest page.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	private Adapter mAdapter;
	/**
	 * Keyed by adapter position and holding only the built pages, each of which is also a child of
	 * this view.
	 */
	private SparseArray<View> mLoadedViews = new SparseArray<View>();
	private int mCurrentAdapterIndex;
	private int mNextScreen = INVALID_SCREEN;
	private int mSideBuffer;
	private FlowIndicator mIndicator;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private boolean mScrolling;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		// The default buffer of 3 keeps at most 7 pages built.
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 3);
		a.recycle();
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		mAdapter = adapter;
		// Old pages are dropped so that pages from the new adapter are built fresh.
		removeAllViewsInLayout();
		mLoadedViews.clear();
		// Before the first layout getWidth() is 0, so onLayout sets the real scroll once the width
		// is known.
		setSelection(initialPosition);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	public View getSelectedView() {
		// Null when the current page is not loaded.
		return mLoadedViews.get(mCurrentAdapterIndex);
	}

	/**
	 * Shows the page at once, without scrolling through the pages between.
	 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		if (mAdapter == null) {
			return;
		}
		// For example, position 9 with 4 pages gives 3. An empty adapter gives 0, and then no page
		// is built.
		mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		scrollTo(mCurrentAdapterIndex * getWidth(), 0);
		postViewSwitched();
	}

	/**
	 * Public so that the activity can pass its configuration changes on; the next layout puts the
	 * current page back in place for the new width.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Pages are one screen wide; unless the height is exact, the tallest page sets it.
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Passing the parent's height spec lets each page choose its own height.
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			View child = mLoadedViews.valueAt(i);
			// For example, in a 400 px flow page 2 spans 800 to 1200.
			int left = mLoadedViews.keyAt(i) * width;
			child.layout(left, 0, left + width, child.getMeasuredHeight());
		}
		if (changed) {
			// A new width moves every page, so the scroll follows the page being shown.
			mScroller.forceFinished(true);
			// A pending snap target wins, so a resize during a snap lands on the page the snap was
			// heading for.
			int screen = (mNextScreen != INVALID_SCREEN) ? mNextScreen : mCurrentAdapterIndex;
			scrollTo(screen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands while a snap is still running is taken over at once.
			mScrolling = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the move passes the slop, returning true takes the gesture from the children,
			// which get a cancel.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mScrolling = true;
				mLastMotionX = ev.getX();
			}
			break;
		default:
			// On UP or CANCEL without a drag, the events stay with the children.
			mScrolling = false;
			break;
		}
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages nothing is handled, so the event goes back to the parent.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap catches the page where it is.
			mScrolling = !mScroller.isFinished();
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, which scrolls toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			if (!mScrolling && Math.abs(deltaX) > mTouchSlop) {
				mScrolling = true;
			}
			if (mScrolling) {
				mLastMotionX = x;
				int maxScrollX = (mAdapter.getCount() - 1) * getWidth();
				// For example, 4 pages that are 400 px wide allow scroll positions from 0 to 1200.
				scrollTo(Math.max(0, Math.min(maxScrollX, getScrollX() + deltaX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mScrolling) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// The page whose left edge is at or before the scroll position; at 500 in a 400 px
				// flow that is page 1.
				int current = getScrollX() / Math.max(1, getWidth());
				// A fast fling to the right shows page current, a fast fling to the left shows
				// current + 1, and a slower release snaps to the nearest page.
				if (velocityX > SNAP_VELOCITY) {
					snapToScreen(current);
				} else if (velocityX < -SNAP_VELOCITY) {
					snapToScreen(current + 1);
				} else {
					snapToDestination();
				}
			} else {
				// No drag happened, so the release counts as a tap on the current page, reported
				// to the listener set through setOnItemClickListener.
				performItemClick(getSelectedView(), mCurrentAdapterIndex,
						mAdapter.getItemId(mCurrentAdapterIndex));
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			endTouch();
			break;
		default:
			break;
		}
		return true;
	}

	private void endTouch() {
		mScrolling = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = Math.max(1, getWidth());
		// Adding half a width rounds to the nearest page: at 600 in a 400 px flow, (600 + 200) /
		// 400 = 2.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int whichScreen) {
		mNextScreen = Math.max(0, Math.min(whichScreen, mAdapter.getCount() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		// The snap takes 2 ms per pixel, so 200 px takes 400 ms. A zero delta ends at once, and
		// the next computeScroll settles it.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			mCurrentAdapterIndex = mNextScreen;
			mNextScreen = INVALID_SCREEN;
			postViewSwitched();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Every scroll change, whether from a drag or a snap, reaches the indicator.
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	/**
	 * Builds the pages now within the side buffer of the current one, drops the others, and tells
	 * the indicator.
	 */
	private void postViewSwitched() {
		// For example, current page 5 with buffer 3 and 20 pages keeps pages 2 to 8.
		int first = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
		int last = Math.min(mAdapter.getCount() - 1, mCurrentAdapterIndex + mSideBuffer);
		// Walks backwards so that removeAt does not shift entries still to be visited.
		for (int i = mLoadedViews.size() - 1; i >= 0; i--) {
			int position = mLoadedViews.keyAt(i);
			if (position < first || position > last) {
				removeViewInLayout(mLoadedViews.valueAt(i));
				mLoadedViews.removeAt(i);
			}
		}
		for (int position = first; position <= last; position++) {
			if (mLoadedViews.get(position) == null) {
				View child = mAdapter.getView(position, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// The InLayout calls add and remove without a layout request each time; the single
				// requestLayout below lays out all the changes.
				addViewInLayout(child, -1, params, true);
				mLoadedViews.put(position, child);
			}
		}
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}
}
