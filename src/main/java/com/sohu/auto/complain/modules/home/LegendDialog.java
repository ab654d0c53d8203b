/*
 * Shows a swipeable guide of four images in a dialog, with a circle page indicator below them.
 * init removes the title bar and sets the layout. It then calls setListener and setViewFlow to
 * configure the ViewFlow found in that layout. Tapping the last image closes the dialog.
 */
package com.sohu.auto.complain.modules.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.widget.viewflow.CircleFlowIndicator;
import com.sohu.auto.complain.base.widget.viewflow.ViewFlow;
import com.sohu.auto.complain.modules.home.adapter.LegendAdapter;
import com.sohu.auto.debug.Print;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页（轮播效果）
 */
public class LegendDialog extends Dialog {
	
	private Context mContext;
	private Integer[] mLegendImages = {
			R.drawable.legend_1,
			R.drawable.legend_2,
			R.drawable.legend_3,
			R.drawable.legend_4
	};
	private ViewFlow mViewFlow;
	private LegendAdapter mLegendAdapter;
	/**
	 * Self-reference that lets the anonymous click listener dismiss this dialog.
	 */
	private LegendDialog mInstanceDialog;
	
	public LegendDialog(Context context) {
		super(context);
		init(context);
	}

	// theme 参数未使用，固定使用透明背景样式
	public LegendDialog(Context context, int theme) {
		super(context, R.style.WidgetBackgroundTransparent);
		init(context);
	}
	
	protected LegendDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉头
		setContentView(R.layout.dialog_legend);
		
		mInstanceDialog = this;
		mContext = context;
      
        mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
        setListener();
        
        setViewFlow();
	}
	
	private void setViewFlow() {		
		List<Integer> imageIdList = new ArrayList<Integer>();
		for (Integer imageId : mLegendImages) {
			imageIdList.add(imageId);
		}
		mLegendAdapter = new LegendAdapter(this, imageIdList);
        // Starts on page 0, which shows the first image.
        mViewFlow.setAdapter(mLegendAdapter, 0);
        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        mViewFlow.setFlowIndicator(indic);
	}
	
	private void setListener() {
		mViewFlow.setOnItemClickListener(new ViewFlow.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Print.println("position : " + position);
				// 3 is the index of the fourth and last entry in mLegendImages, so this number
				// must change if images are added or removed.
				if (3 == position) { //点击最后一页关闭对话框
					mInstanceDialog.dismiss();
				}
			}
		});
	}
	
}
