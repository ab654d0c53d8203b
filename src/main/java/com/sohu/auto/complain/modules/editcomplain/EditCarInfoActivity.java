/*
 * Collects the car details for a new complaint (brand and series, purchase date, purchase location
 * and plate number), then copies them into the application-wide Complain object and opens
 * EditCarQuestionActivity. Brand and series are picked in two chained sub-activities,
 * ModelActivity then SeriesActivity, and the date in CustomDatePickerActivity. Each returns
 * through onActivityResult under request code 0, 1 or 2. The "next" button validates the fields in
 * order through checkAddCar. The cancel button and the back key both post message 1 to mHandler,
 * which asks for confirmation before leaving, and validation toasts also go through that handler.
 */
package com.sohu.auto.complain.modules.editcomplain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.CustomDatePickerActivity;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.base.widget.MyEditTextOnClick;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.utils.ValidateOperator;
import com.sohu.auto.debug.Print;
import com.umeng.analytics.MobclickAgent;

public class EditCarInfoActivity extends BaseActivity {

	/**
	 * Brand, series and date fields hold values returned by the pickers; the brand fields are
	 * written again by the series result, so the series picker's values win.
	 */
	private int mBrandPosition;
	private TextView mCarNumTextView;
	private TextView mCarBuyLocationTextView;
	private RelativeLayout mCarNumRelativeLayout;
	private ImageView mCarBuyDateImageView;

	private String mBrandIdString;
	private String mBrandNameString;

	private String mSeriesIdString;
	private String mSeriesNameString;
	private String mBuyDateString;

	/**
	 * Static reference set to the latest instance in init; nothing here ever clears it.
	 */
	public static EditCarInfoActivity sInstance;
	private RelativeLayout mCarBrandSeriesRelativeLayout;
	private RelativeLayout mCarBuyDateRelativeLayout;
	private RelativeLayout mCarBuyLocationRelativeLayout;
	private MyEditTextOnClick mCarBrandSeriesMyEditTextOnClick;
	private MyEditTextOnClick mCarBuyDateMyEditTextOnClick;
	private ImageView mCarBrandSeriesImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_edit_car_info);

		// 初始化全局中得complain信息
		mMyComplainApplication.initMinorProblem();
		// Replaces the shared Complain with an empty one each time the screen is created, so
		// details from an earlier complaint do not carry into this one; the minor-problem state is
		// reset just before.
		mMyComplainApplication.mComplain = new Complain();

		// 初始化界面
		init(getBaseContext());
	}

	private void init(Context context) {
		// sInstance is assigned before any view lookup, so it is set even while the screen is
		// still being built.
		sInstance = this;

		mCarBrandSeriesRelativeLayout = (RelativeLayout) findViewById(R.id.carBrandSeriesRelativeLayout);

		mCarBrandSeriesMyEditTextOnClick = (MyEditTextOnClick) findViewById(R.id.carBrandSeriesMyEditTextOnClick);
		mCarBrandSeriesImageView = (ImageView) findViewById(R.id.carBrandSeriesImageView);
		mCarBuyDateRelativeLayout = (RelativeLayout) findViewById(R.id.carBuyDateRelativeLayout);
		mCarBuyDateMyEditTextOnClick = (MyEditTextOnClick) findViewById(R.id.carBuyDateMyEditTextOnClick);
		mCarBuyDateImageView = (ImageView) findViewById(R.id.carBuyDateImageView);
		mCarBuyLocationRelativeLayout = (RelativeLayout) findViewById(R.id.carBuyLocationRelativeLayout);

		mCarBuyLocationTextView = (TextView) findViewById(R.id.carBuyLocationTextView);
		mCarNumRelativeLayout = (RelativeLayout) findViewById(R.id.carNumRelativeLayout);
		mCarNumTextView = (TextView) findViewById(R.id.carNumTextView);

		TextView bottomFirstTextView = (TextView) findViewById(R.id.bottomFirstTextView);
		ComplainApplication.setTextViewBold(bottomFirstTextView);

		// Both setup calls use the views looked up above, so they must run after the findViewById
		// calls.
		setTitleBar();
		initTextViewRelaviveLayout();
	}

	/**
	 * Clears the four inputs and attaches click handlers; each field and its icon start the same
	 * picker with the same request code, so either tap ends in the same result branch.
	 */
	private void initTextViewRelaviveLayout() {

		mCarBrandSeriesMyEditTextOnClick
				.setText("");

		// 选择品牌
		mCarBrandSeriesMyEditTextOnClick.setOnTouchEvent(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 欲结果
				Intent intent = new Intent(EditCarInfoActivity.this,
						ModelActivity.class);
				// 欲结果
				startActivityForResult(intent, 0);
			}
		});

		// 选择品牌的下拉图标
		mCarBrandSeriesImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 欲结果
				Intent intent = new Intent(EditCarInfoActivity.this,
						ModelActivity.class);
				// 欲结果
				startActivityForResult(intent, 0);
			}
		});

		mCarBuyDateMyEditTextOnClick
				.setText("");

		// 选择购车日期
		mCarBuyDateMyEditTextOnClick.setOnTouchEvent(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditCarInfoActivity.this,
						CustomDatePickerActivity.class);
				// The current field text goes out as "ymd", so the picker receives the date
				// already chosen, or an empty string on first use.
				intent.putExtra("ymd",
						mCarBuyDateMyEditTextOnClick.getText().toString());
				intent.putExtra("flag", 0);
				intent.putExtra("titleString", getString(R.string.buycarymdtitle));
				// Request code 2 selects the date branch in onActivityResult.
				startActivityForResult(intent, 2);
			}
		});

		// 选择购车日期右边的图标
		mCarBuyDateImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditCarInfoActivity.this,
						CustomDatePickerActivity.class);
				intent.putExtra("ymd",
						mCarBuyDateMyEditTextOnClick.getText().toString());
				intent.putExtra("flag", 0);
				intent.putExtra("titleString", getString(R.string.buycarymdtitle));
				startActivityForResult(intent, 2);
			}
		});

		mCarBuyLocationTextView.setText("");
		mCarNumTextView.setText("");

	}

	/**
	 * 接收其他类返回来的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on request code: 0 means a brand was chosen, 1 a series, 2 a date; results
		// other than RESULT_OK are ignored, except a cancelled date.
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case RESULT_OK:

				mBrandPosition = data.getExtras().getInt("brandPosition");
				mBrandIdString = data.getExtras().getString("brandIdString");
				mBrandNameString = data.getExtras().getString("brandNameString");

				// A brand result starts the series picker at once with the brand extras; only the
				// series result (code 1) fills the displayed text.
				Intent intent = new Intent(this, SeriesActivity.class);
				intent.putExtra("brandPosition", mBrandPosition);
				intent.putExtra("brandIdString", mBrandIdString);
				intent.putExtra("brandNameString", mBrandNameString);

				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				mSeriesIdString = data.getExtras().getString("seriesIdString");
				mSeriesNameString = data.getExtras().getString("seriesNameString");

				mBrandPosition = data.getExtras().getInt("brandPosition");
				mBrandIdString = data.getExtras().getString("brandIdString");
				mBrandNameString = data.getExtras().getString("brandNameString");

				// The display drops the first character of the brand name before joining it to the
				// series name, e.g. brand "Xabc" and series "S1" show "abc-S1"; the brand name
				// must be non-null and at least one character long here.
				mCarBrandSeriesMyEditTextOnClick
						.setText(mBrandNameString.substring(1) + "-"
								+ mSeriesNameString);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (resultCode) {
			case RESULT_OK:
				int month = data.getExtras().getInt("month");
				int day = data.getExtras().getInt("day");
				int year = data.getExtras().getInt("year");

				// The picker's month is zero-based, so 1 is added; values below 10 get a leading
				// zero, e.g. month 2 and day 7 become "03" and "07".
				String months = Integer.toString(month + 1);
				String days = Integer.toString(day);

				if (10 > month + 1)
					months = "0" + months;
				if (10 > day)
					days = "0" + days;

				mBuyDateString = year + "-" + months + "-" + days;
				mCarBuyDateMyEditTextOnClick.setText(mBuyDateString);
				break;

			case RESULT_CANCELED:
				// Cancelling clears only mBuyDateString; the text shown in the date field stays,
				// and that text is what addAndEditCarInfo saves.
				mBuyDateString = null;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置头部标题栏
	 */
	private void setTitleBar() {
		
		// 设置头部显示的标题
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("汽车投诉");
		titleTextView.setTextColor(getResources().getColor(R.color.title_text_color));

		// 设置头部左侧显示的文字
		LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);

		// 设置头部左侧布局的文字点击监听
		cancelLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message 1 opens the discard-confirmation dialog, the same path the back key
				// takes.
				mHandler.sendEmptyMessage(1);
			}
		});

		TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		cancelTextView.setText("");

		// 设置头部布局右侧显示的文字
		LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
		okLinearLayout.setVisibility(View.VISIBLE);

		// 设置头部右侧布局的文字点击监听
		okLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Focus moves to the button before the fields are read, taking it away from any
				// input still being edited.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();

				addAndEditCarInfo();
			}
		});

		TextView okTextView = (TextView) findViewById(R.id.okTextView);
		okTextView.setText("下一步");
		okTextView.setTextColor(getResources().getColor(R.color.white));
		okTextView.setBackgroundResource(R.drawable.btn_title);
	}

	/**
	 * 添加或编辑车辆信息
	 */
	private void addAndEditCarInfo() {

		// 检查车辆信息
		if (checkAddCar()) {
			// 将车辆信息放入到全局mComplain中
			Print.println("mCarBrandSeriesMyEditTextOnClick : "
					+ mCarBrandSeriesMyEditTextOnClick.getText().toString());
			Print.println("mCarBuyDateMyEditTextOnClick : "
					+ mCarBuyDateMyEditTextOnClick.getText().toString());
			Print.println("mCarBuyLocationTextView : "
					+ mCarBuyLocationTextView.getText().toString());
			Print.println("mCarNumTextView : " + mCarNumTextView.getText().toString());

			// 品牌id
			mMyComplainApplication.mComplain.brandId = mBrandIdString;
			// Brand and series come from the picker results kept in fields, while date, location
			// and plate are read from the views as currently shown.
			mMyComplainApplication.mComplain.brandName = mBrandNameString;
			
			mMyComplainApplication.mComplain.modelId = mSeriesIdString;
			mMyComplainApplication.mComplain.modelName = mSeriesNameString;
			// 购车日期
			mMyComplainApplication.mComplain.buyTime = mCarBuyDateMyEditTextOnClick
					.getText().toString();
			// 所购车辆在哪里购车
			mMyComplainApplication.mComplain.buySite = mCarBuyLocationTextView
					.getText().toString();
			// 车牌
			mMyComplainApplication.mComplain.modelNo = mCarNumTextView.getText()
					.toString();

			// 显示“大问题”
			Intent intent = new Intent(this, EditCarQuestionActivity.class);
			// Started without a result request, so this screen stays underneath and nothing
			// returns to onActivityResult from it.
			startActivity(intent);
		}
	}

	/**
	 * Checks fields in a fixed order and reports only the first problem, as a toast sent through
	 * message 0; returns true only when all four are filled and the plate passes
	 * ValidateOperator.validateCarNoFormat.
	 */
	private boolean checkAddCar() {

		boolean flag = false;

		if (mCarBrandSeriesMyEditTextOnClick.getText().toString()
				.equals("")) {
			Message message = mHandler.obtainMessage(0, "请选择品牌系列");
			mHandler.sendMessage(message);
		} else if (mCarBuyDateMyEditTextOnClick.getText().toString()
				.equals("")) {
			Message message = mHandler.obtainMessage(0, "请选择购车日期");
			mHandler.sendMessage(message);
		} else if (mCarBuyLocationTextView.getText().toString()
				.equals("")) {
			Message message = mHandler
					.obtainMessage(0, "请填写购车地点，如不涉及购车地点填写“无”");
			mHandler.sendMessage(message);
		} else if (mCarNumTextView.getText().toString()
				.equals("")) {
			Message message = mHandler.obtainMessage(0, "请填写车牌号");
			mHandler.sendMessage(message);
		} else if (!ValidateOperator.validateCarNoFormat(mCarNumTextView.getText()
				.toString())) {
			Message message = mHandler.obtainMessage(0, "车牌号格式不正确！");
			mHandler.sendMessage(message);
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * 设置其他处理函数
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message m) {
			// Message 0 shows m.obj as a short toast, message 1 shows the confirmation dialog, and
			// any other value is ignored.
			switch (m.what) {
			case 0:
				CustomToast.makeText(mContext, (String) m.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:

				CustomAlertDialog
						.getCustomAlertDialog(EditCarInfoActivity.this,
								R.style.CustomDialog)
						.setTitle(-1, "温馨提示")
						.setMessage("您确认要放弃当前编辑的投诉信息？")
						.setOkButton("放弃编辑", -1,
								new OnClickListener() {
									public void onClick(View v) {
										// Choosing to discard calls BaseActivity's finish overload
										// with a view of this screen; the continue button's
										// listener does nothing.
										finish(mCarBuyLocationTextView);
									}
								})
						.setCancelButton("继续编辑", -1,
								new OnClickListener() {
									public void onClick(View v) {

									}
								}).show();
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * back键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed with true, so it never closes the activity directly;
		// leaving goes through the dialog, while other keys get the default handling.
		boolean flag = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mHandler.sendEmptyMessage(1);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics SDK can record each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
