/*
 * Shows a complaint's pictures full screen as swipeable pages. onCreate calls init, which reads
 * the start index ("position", default 0) and a Complain object from the launching intent. It then
 * builds a DetailsBigPictureAdapter over the complaint's cPicList and opens the ViewFlow at that
 * index, with a circle indicator. When the handler receives message 0, it shows a dialog
 * suggesting wifi for large HD images. On OK, it starts ShowHDPictureActivity with the chosen
 * index and that picture's URL. Opening the menu is handed to MyMenu.
 */
package com.sohu.auto.complain.modules.ordersearch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.base.widget.viewflow.CircleFlowIndicator;
import com.sohu.auto.complain.base.widget.viewflow.ViewFlow;
import com.sohu.auto.complain.base.widget.viewflow.ViewFlow.OnItemClickListener;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.modules.ordersearch.adapter.DetailsBigPictureAdapter;
import com.sohu.auto.debug.Print;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览
 * 
 */
public class ShowBigPictureActivity extends BaseActivity {
	private ViewFlow mViewFlow;
	private DetailsBigPictureAdapter mDetailsBigPictureAdapter;
	List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private Complain mComplain;
	private int mPosition;
	/**
	 * Holds the base context that onCreate passes to init.
	 */
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitvity_big_picture);
		init(getBaseContext());
	}

	private void getIntentData() {
		mPosition = getIntent().getIntExtra("position", 0);
		// setViewFlow and the handler both read mComplain.cPicList, so the intent has to supply a
		// non-null Complain.
		mComplain = (Complain) getDataFromIntent("Complain");
	}

	private void init(Context context) {
		mContext = context;
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		// Intent data must be read before setViewFlow, because both the adapter and the start page
		// come from it.
		getIntentData();
		setListener();
		setViewFlow();
	}

	@Override
	public void onConfigurationChanged(Configuration newContig) {
		super.onConfigurationChanged(newContig);
		// Forwards rotation and other configuration changes so the ViewFlow also receives them.
		mViewFlow.onConfigurationChanged(newContig);
	}

	private void setViewFlow() {
		mDetailsBigPictureAdapter = new DetailsBigPictureAdapter(this,
				mComplain.cPicList, mComplain);
		// The second argument selects the first page shown. For example, position 2 opens on the
		// third picture.
		mViewFlow.setAdapter(mDetailsBigPictureAdapter, mPosition);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		mViewFlow.setFlowIndicator(indic);
	}

	private void setListener() {
		mViewFlow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	/**
	 * The callback returns false, so after it runs the Handler's own handleMessage is still
	 * called.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
					// The index is read from the message's data Bundle and made final so the OK
					// listener below can capture it.
					final int position = msg.getData().getInt("position");
					CustomAlertDialog customDialog = CustomAlertDialog
							.getCustomAlertDialog(ShowBigPictureActivity.this,
									R.style.CustomDialog);
					customDialog.setTitle(-1, "温馨提示").setMessage("高清图片很大建议您使用wifi")
							.setOkButton(null, -1, new OnClickListener() {
								@Override
								public void onClick(View v) {
									Print.println("Handler position : "
											+ position);
									Intent intent = new Intent(
											ShowBigPictureActivity.this,
											ShowHDPictureActivity.class);
									intent.putExtra("image",
											R.drawable.hd_test_image);
									intent.putExtra("position", position);
									// position must be a valid index into cPicList, or get throws
									// IndexOutOfBoundsException when OK is pressed.
									intent.putExtra("hdPicUrl",
											mComplain.cPicList.get(position));
									startActivity(intent);
								}
							}).setCancelButton(null, -1, new OnClickListener() {
								// The cancel button only dismisses the dialog.
								@Override
								public void onClick(View v) {
								}
							}).show();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 点击menu 弹出相应选项
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Every menu open is handed to MyMenu.showMenu, and false is returned regardless.
		MyMenu.showMenu(this);
		return false;
	}

	/**
	 * 创建menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item titled "menu" keeps the options menu non-empty, so pressing the menu key
		// reaches onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

}
