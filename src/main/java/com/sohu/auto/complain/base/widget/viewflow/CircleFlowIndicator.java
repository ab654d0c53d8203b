/*
 * Receives its ViewFlow through setViewFlow, and the flow's scroll and switch events through the
 * FlowIndicator calls, storing the horizontal scroll offset. onMeasure and onDraw read the page
 * count from the flow's adapter. The active circle's x is derived from the scroll offset, so it
 * slides between circles during a swipe. Every event makes the view visible again and, when
 * fadeOut is set, restarts a delayed hide.
 */
package com.sohu.auto.complain.base.widget.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.auto.complain.R;

/**
 * Draws one circle per page of a ViewFlow and a highlighted circle over the page shown, which
 * follows the flow while it scrolls. With fadeOut (ms) above 0 the indicator hides that long after
 * the last scroll or switch.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * This type value selects an outline; any other value gives a filled circle.
	 */
	private static final int STYLE_STROKE = 0;

	private ViewFlow mViewFlow;
	private int mCurrentScroll;
	private float mRadius;
	private boolean mCentered;
	private int mFadeOut;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable mFadeRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.INVISIBLE);
		}
	};

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mPaintActive.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, Color.WHITE));
		// The active circle defaults to filled (type 1), and the inactive ones default to outline.
		mPaintActive.setStyle(a.getInt(R.styleable.CircleFlowIndicator_activeType, 1) == STYLE_STROKE
				? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintInactive.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		mPaintInactive.setStyle(a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE) == STYLE_STROKE
				? Paint.Style.STROKE : Paint.Style.FILL);
		// The radius defaults to 4 dp.
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius,
				4 * context.getResources().getDisplayMetrics().density);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		mFadeOut = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		a.recycle();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		// The page count comes from the new flow, so size and drawing are both redone.
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		showAndFade();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		showAndFade();
	}

	private void showAndFade() {
		setVisibility(View.VISIBLE);
		invalidate();
		if (mFadeOut > 0) {
			// Dropping the pending hide first lets only the last event's timer run; with fadeOut
			// 500, the view hides 500 ms after scrolling stops.
			removeCallbacks(mFadeRunnable);
			postDelayed(mFadeRunnable, mFadeOut);
		}
	}

	private int getCount() {
		// Zero pages until a flow with an adapter is set, which leaves a padding-only size and no
		// circles.
		return (mViewFlow == null || mViewFlow.getAdapter() == null) ? 0 : mViewFlow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Circles are 2 * radius wide with 2 * radius between them.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * 4 * mRadius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float step = 4 * mRadius;
		float left = getPaddingLeft() + mRadius;
		if (mCentered) {
			// Centres the span from the first to the last circle centre across the whole width,
			// ignoring padding.
			left = (getWidth() - (count - 1) * step) / 2;
		}
		float y = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, y, mRadius, mPaintInactive);
		}
		int flowWidth = (mViewFlow == null) ? 0 : mViewFlow.getWidth();
		// No active circle is drawn before the flow has a width, or when there are no pages.
		if (count > 0 && flowWidth > 0) {
			// The scroll offset divided by the flow width gives the page as a fraction. For
			// example, a 400 px flow scrolled to 600 with a 4 px radius puts the circle at left +
			// 600 * 16 / 400 = left + 24, halfway between the second and third circles.
			canvas.drawCircle(left + mCurrentScroll * step / flowWidth, y, mRadius, mPaintActive);
		}
	}
}
