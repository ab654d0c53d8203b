/*
 * Draws a string as lines that may break at any character, measured with one Paint set up from XML
 * attributes. onMeasure picks the width, runs breakLines to fill mLines, and sets the height from
 * the line count. onDraw only draws mLines. A text change must therefore go through
 * setMyWrapTextView, which requests both a new layout and a redraw.
 */
package com.sohu.auto.complain.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.auto.complain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Text that wraps at any character, as Chinese text needs, within textwidth (or the width the
 * parent gives when textwidth is not set), with lineSpacingExtra added between lines.
 */
public class MyWrapTextView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText = "";
	private int mTextWidth;
	private float mLineSpacingExtra;
	private List<String> mLines = new ArrayList<String>();

	public MyWrapTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyWrapTextView);
		mPaint.setColor(a.getColor(R.styleable.MyWrapTextView_textColor, Color.BLACK));
		// The default size is 14 sp converted to pixels.
		mPaint.setTextSize(a.getDimension(R.styleable.MyWrapTextView_textSize,
				14 * context.getResources().getDisplayMetrics().scaledDensity));
		mTextWidth = a.getDimensionPixelSize(R.styleable.MyWrapTextView_textwidth, 0);
		// Values 1 to 3 choose sans-serif, serif and monospace; any other value gives the default
		// typeface.
		switch (a.getInt(R.styleable.MyWrapTextView_typeface, 0)) {
		case 1:
			mPaint.setTypeface(Typeface.SANS_SERIF);
			break;
		case 2:
			mPaint.setTypeface(Typeface.SERIF);
			break;
		case 3:
			mPaint.setTypeface(Typeface.MONOSPACE);
			break;
		default:
			mPaint.setTypeface(Typeface.DEFAULT);
			break;
		}
		mLineSpacingExtra = a.getDimension(R.styleable.MyWrapTextView_lineSpacingExtra, 0);
		a.recycle();
	}

	public void setMyWrapTextView(String text) {
		mText = text;
		requestLayout();
		invalidate();
	}

	private float getLineHeight() {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// For example, an ascent of -30, a descent of 8 and 4 extra give a 42 px line.
		return fm.descent - fm.ascent + mLineSpacingExtra;
	}

	/**
	 * Breaks the text before the first character that would pass width; a newline also breaks.
	 */
	private void breakLines(int width) {
		mLines.clear();
		int start = 0;
		for (int i = 0; i < mText.length(); i++) {
			// The newline ends the line and appears in neither line.
			if (mText.charAt(i) == '\n') {
				mLines.add(mText.substring(start, i));
				start = i + 1;
			} else if (i > start && mPaint.measureText(mText, start, i + 1) > width) {
				mLines.add(mText.substring(start, i));
				start = i;
			}
		}
		// The remainder is always added, so empty text, or text ending in a newline, still gives a
		// final line that is empty.
		mLines.add(mText.substring(start));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padding = getPaddingLeft() + getPaddingRight();
		int width;
		// A set textwidth wins. With no limit from the parent, the whole text fits on one line.
		// Otherwise the parent's size is used.
		if (mTextWidth > 0) {
			width = mTextWidth + padding;
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) Math.ceil(mPaint.measureText(mText)) + padding;
		} else {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// resolveSize caps the width at an AT_MOST limit, so a textwidth wider than the parent
		// allows is cut down to it.
		width = resolveSize(width, widthMeasureSpec);
		breakLines(width - padding);
		int height = (int) Math.ceil(mLines.size() * getLineHeight()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ascent is negative, so subtracting it puts the first baseline just low enough for
		// the glyph tops to meet the top padding.
		float y = getPaddingTop() - mPaint.getFontMetrics().ascent;
		for (String line : mLines) {
			canvas.drawText(line, getPaddingLeft(), y, mPaint);
			y += getLineHeight();
		}
	}
}
