/*
 * Dialog showing a six-step complaint processing timeline. Its constructors are protected, so
 * callers obtain it through getProcessingProgressDialog; init inflates the layout and caches the
 * date TextViews. setStepDate writes each non-empty date in parentheses and counts them, then
 * passes that count to setStep, which recolours the step rows and picks the matching blue progress
 * background. The title cancel button runs an optional listener from setCancelButton and then
 * dismisses. The setters return this so calls can be chained.
 */
package com.sohu.auto.complain.modules.ordersearch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.complain.R;

public class ProcessingProgressDialog extends Dialog implements View.OnClickListener
{
	private Button mTitleCancelButton;
	private TextView mTitleTextView;
	private TextView mUserComplainDateTextView;
	private TextView mSohuDateTextView;
	private TextView mManufacturerDateTextView;
	private TextView mManufacturerResultDateTextView;
	private TextView mUserResultDateTextView;
	private TextView mCompleteDateTextView;
	
	private Context mContext;
	
	protected ProcessingProgressDialog(Context context, int theme)
	{
		super(context, theme);
		// Each constructor calls init after super, so the views exist before any setter runs.
		init(context);
	}
	
	protected ProcessingProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		init(context);
	}
	
	protected ProcessingProgressDialog(Context context)
	{
		super(context);
		init(context);
	}
	
	private void init(Context context)
	{
		mContext = context;
		
		// Must come before the findViewById calls, which search this content.
		setContentView(R.layout.dialog_processing_progress);
		
		mTitleCancelButton = (Button)findViewById(R.id.titleCancelButton);
		mTitleCancelButton.setOnClickListener(this);
		
		mTitleTextView                 = (TextView)findViewById(R.id.titleTextView);
		mUserComplainDateTextView      = (TextView)findViewById(R.id.userComplainDateTextView);
		mSohuDateTextView              = (TextView)findViewById(R.id.sohuDateTextView);
		mManufacturerDateTextView      = (TextView)findViewById(R.id.manufacturerDateTextView);
		mManufacturerResultDateTextView= (TextView)findViewById(R.id.manufacturerResultDateTextView);
		mUserResultDateTextView        = (TextView)findViewById(R.id.userResultDateTextView);
		mCompleteDateTextView          = (TextView)findViewById(R.id.completeDateTextView);
	}
	
	public static ProcessingProgressDialog getProcessingProgressDialog(Context context, int theme)
	{
		return new ProcessingProgressDialog(context, theme);
	}
	
	/**
	 * The step passed on is the number of non-empty dates, not the position of the last one. For
	 * example, dates only for steps 1, 2 and 4 give step 3, so rows 1 to 3 are coloured.
	 */
	public ProcessingProgressDialog setStepDate(String step1Date, String step2Date, String step3Date,
			String step4Date, String step5Date, String step6Date)
	{
		int step = 0;
		
		// A null and an empty string are both treated as missing; the text is cleared so an
		// earlier date is not left showing.
		if (null != step1Date && !step1Date.equals(""))
		{
			mUserComplainDateTextView.setText("(" + step1Date + ")");
			step ++;
		}
		else
		{
			mUserComplainDateTextView.setText("");
		}

		if (null != step2Date && !step2Date.equals(""))
		{
			mSohuDateTextView.setText("(" + step2Date + ")");
			step ++;
		}
		else
		{
			mSohuDateTextView.setText("");
		}
		
		if (null != step3Date && !step3Date.equals(""))
		{
			mManufacturerDateTextView.setText("(" + step3Date + ")");
			step ++;
		}
		else
		{
			mManufacturerDateTextView.setText("");
		}
		
		if (null != step4Date && !step4Date.equals(""))
		{
			mManufacturerResultDateTextView.setText("(" + step4Date + ")");
			step ++;
		}
		else
		{
			mManufacturerResultDateTextView.setText("");
		}
		
		if (null != step5Date && !step5Date.equals(""))
		{
			mUserResultDateTextView.setText("(" + step5Date + ")");
			step ++;
		}
		else
		{
			mUserResultDateTextView.setText("");
		}
		
		if (null != step6Date && !step6Date.equals(""))
		{
			mCompleteDateTextView.setText("(" + step6Date + ")");
			step ++;
		}
		else
		{
			mCompleteDateTextView.setText("");
		}
		
		setStep(step);
		return this;
	}
	
	/**
	 * May stay null; the cancel button still dismisses the dialog.
	 */
	private View.OnClickListener mCancelOnClickListener;
	public ProcessingProgressDialog setCancelButton(View.OnClickListener onCancelClickListener)
	{
		mCancelOnClickListener = onCancelClickListener;
		return this;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.titleCancelButton:
				if (null != mCancelOnClickListener)
					mCancelOnClickListener.onClick(v);
				// Runs after the listener, so the listener sees the dialog still showing.
				dismiss();
				break;
		}
	}
	
	/**
	 * Cases fall through from the given step down to case 1, colouring rows step..1. The -1 checks
	 * let only the first case entered choose the background. For example, step 4 colours layouts
	 * 4, 3, 2 and 1 and uses bg_4. A step outside 1 to 6, including 0, matches no case and leaves
	 * the bar untouched.
	 */
	public ProcessingProgressDialog setStep(int step)
	{
		int drawableId = -1;
		LinearLayout progressLayout = (LinearLayout)findViewById(R.id.blueLinearLayout);
		LinearLayout layout = null;
		switch (step)
		{
			case 6:
				layout = (LinearLayout)findViewById(R.id.layout6);
				// Every child of each layout row is cast to TextView, so the rows may hold only
				// TextViews.
				for (int i = 0; i < layout.getChildCount(); i++)
				{
					((TextView)layout.getChildAt(i)).setTextColor(mContext.getResources().getColorStateList(R.color.text_color));
				}
				if (-1 ==  drawableId)
					drawableId = R.drawable.processing_progress_blue_bg_6;
			case 5:
				layout = (LinearLayout)findViewById(R.id.layout5);
				for (int i = 0; i < layout.getChildCount(); i++)
				{
					((TextView)layout.getChildAt(i)).setTextColor(mContext.getResources().getColorStateList(R.color.text_color));
				}
				if (-1 ==  drawableId)
					drawableId = R.drawable.processing_progress_blue_bg_5;
			case 4:
				layout = (LinearLayout)findViewById(R.id.layout4);
				for (int i = 0; i < layout.getChildCount(); i++)
				{
					((TextView)layout.getChildAt(i)).setTextColor(mContext.getResources().getColorStateList(R.color.text_color));
				}
				if (-1 ==  drawableId)
					drawableId = R.drawable.processing_progress_blue_bg_4;
			case 3:
				layout = (LinearLayout)findViewById(R.id.layout3);
				for (int i = 0; i < layout.getChildCount(); i++)
				{
					((TextView)layout.getChildAt(i)).setTextColor(mContext.getResources().getColorStateList(R.color.text_color));
				}
				if (-1 ==  drawableId)
					drawableId = R.drawable.processing_progress_blue_bg_3;
			case 2:
				layout = (LinearLayout)findViewById(R.id.layout2);
				for (int i = 0; i < layout.getChildCount(); i++)
				{
					((TextView)layout.getChildAt(i)).setTextColor(mContext.getResources().getColorStateList(R.color.text_color));
				}
				if (-1 ==  drawableId)
					drawableId = R.drawable.processing_progress_blue_bg_2;
			case 1:
				layout = (LinearLayout)findViewById(R.id.layout1);
				for (int i = 0; i < layout.getChildCount(); i++)
				{
					((TextView)layout.getChildAt(i)).setTextColor(mContext.getResources().getColorStateList(R.color.text_color));
				}
				if (-1 ==  drawableId)
					drawableId = R.drawable.processing_progress_blue_bg_1;
				// The only break, reached once rows down to 1 are coloured.
				break;
		}
		// The bar is made visible only when a case was matched.
		if (-1 != drawableId)
		{
			progressLayout.setBackgroundResource(drawableId);
			progressLayout.setVisibility(View.VISIBLE);
		}
		return this;
	}
}
