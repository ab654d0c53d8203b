/*
 * Lets the user pick a car series and model under a brand chosen earlier, then hands the choice
 * back to the calling activity as a result. onCreate builds the view and calls init, which reads
 * the brand from the intent, fills the title bar and binds an expandable list. The list's groups
 * are the brand's series and its children are their models. Tapping a child returns that model's
 * id and name along with the brand data that came in, then finishes.
 */
package com.sohu.auto.complain.modules.editcomplain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.view.iphonetreeview.IphoneTreeView;
import com.sohu.auto.complain.entitys.CarSeries;
import com.sohu.auto.complain.modules.editcomplain.adapter.SeriesAdapter;

import java.util.List;

/**
 * 选择车型
 * 
 */
public class SeriesActivity extends BaseActivity
{
	/**
	 * Series of the selected brand, taken from the application's shared brand list; the click
	 * listener indexes it by group and child position.
	 */
	private List<CarSeries> mCarSeries;
	private int mBrandPosition;
	private String mBrandIdString;
	private String mBrandNameString;
	private String mSeriesIdString;
	private String mSeriesNameString;
	private IphoneTreeView mSeriesListView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_series);
		init(mContext);
	}

	private void init(Context context)
	{
		mSeriesListView = (IphoneTreeView) findViewById(R.id.seriesListView);
		View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_index_list_head, null);
		// The pinned header's height of 31 dp is converted to pixels for this screen's density.
		mSeriesListView.setHeaderView(v, ComplainApplication.dipToPx(mContext, 31));
		// Must run before setSeriesListView, which uses mBrandPosition to look up the brand; a
		// missing extra defaults to 0, the first brand in the list.
		getIntentData();
		setTitleBar();
		setSeriesListView();
	}
	
	/**
	 * 接受intent数据
	 */
	private void getIntentData()
	{
		Intent intent = getIntent();
		mBrandPosition = intent.getIntExtra("brandPosition", 0);
		mBrandIdString = intent.getStringExtra("brandIdString");
		mBrandNameString = intent.getStringExtra("brandNameString");
	}
	
	private void setSeriesListView()
	{
		mCarSeries = mMyComplainApplication.mCarBrands.get(mBrandPosition).carSeries;
		mSeriesListView.setAdapter(new SeriesAdapter(mContext, mMyComplainApplication, mCarSeries));
		mSeriesListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id)
			{
				Intent i = new Intent();
				Bundle b = new Bundle();
				// "seriesIdString" and "seriesNameString" hold the tapped child model's id and
				// name, not those of its group.
				b.putString("seriesIdString", mCarSeries.get(groupPosition).models.get(childPosition).id);
				b.putString("seriesNameString", mCarSeries.get(groupPosition).models.get(childPosition).name);
				// Brand values are echoed back unchanged so the caller gets brand and model
				// together in one result.
				b.putString("brandIdString", mBrandIdString);
				b.putString("brandNameString", mBrandNameString);
				b.putInt("brandPosition", mBrandPosition);
				i.putExtras(b);
				setResult(RESULT_OK, i);
				finish();
				return false;
			}
		});
	}
	
	private void setTitleBar()
	{
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("车型选择");
		titleTextView.setTextColor(getResources().getColor(R.color.title_text_color));

		// Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED.
		LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		cancelTextView.setText("");

		LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
		// INVISIBLE rather than GONE hides the OK slot while keeping its space in the title bar.
		okLinearLayout.setVisibility(View.INVISIBLE);
		okLinearLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
		TextView okTextView = (TextView) findViewById(R.id.okTextView);
		okTextView.setText("");
	}
}
