/*
 * Collects the complainant's name, sex, mobile number and region and submits the complaint to the
 * server; the fields are pre-filled from the complaint held on the application object. Clicks
 * become messages for one Handler, which shows toasts, opens the sex dialog, runs the submit
 * confirmation or starts the city picker. The city picker relies on a province and city table that
 * is parsed from a raw XML resource into lists on the application object, and only when those
 * lists are empty. Confirming copies the fields into the shared complaint, sends it
 * asynchronously, stores the returned id in the local database and opens the success page. Back or
 * cancel copies the fields into the complaint and closes the page without sending.
 */
package com.sohu.auto.complain.modules.editcomplain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.CityListActivity;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.base.widget.MyEditTextOnClick;
import com.sohu.auto.complain.database.MyComplaintDB;
import com.sohu.auto.complain.entitys.City;
import com.sohu.auto.complain.entitys.CityDef;
import com.sohu.auto.complain.modules.editcomplain.dialog.SexDialog;
import com.sohu.auto.complain.protocol.complain.EditComplainRequest;
import com.sohu.auto.complain.protocol.complain.EditComplainResponse;
import com.sohu.auto.complain.utils.ValidateOperator;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.utils.xml.Utility;
import com.sohu.auto.framework.utils.xml.kXMLElement;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 联系信息页
 */
public class ContactInformationActivity extends BaseActivity
{
	/**
	 * Static reference to the most recently created instance, assigned in init.
	 */
	public static ContactInformationActivity sInstance;
	private RelativeLayout mSexRelativeLayout;
	private ImageView mSexImageView;
	private EditText mNameEditText;
	private EditText mPhoneNumEditText;
	private RelativeLayout mCityRelativeLayout;
	private ImageView mCityImageView;
	private MyEditTextOnClick mSexMyEditTextOnClick;
	private MyEditTextOnClick mCityMyEditTextOnClick;
	/**
	 * Province and city codes of the chosen region. They are seeded from the complaint in init and
	 * replaced by the city picker result, then copied into the complaint by saveData and on submit
	 * confirmation.
	 */
	private String provincecode;
	private String citycode;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contactin_formation);
		init(getBaseContext());
	}

	/**
	 * 初始化界面控件
	 */
	private void init(Context context)
	{
		sInstance = this;
		mNameEditText = (EditText) findViewById(R.id.nameEditText);// 姓名
		// Only a non-null stored name is shown, so a fresh complaint leaves the field as the
		// layout defines it.
		if (mMyComplainApplication.mComplain.createName != null)
		{
			mNameEditText.setText(mMyComplainApplication.mComplain.createName);
		}

		mSexRelativeLayout = (RelativeLayout) findViewById(R.id.sexRelativeLayout);// 性别
		mSexMyEditTextOnClick = (MyEditTextOnClick) findViewById(R.id.sexMyEditTextOnClick);// 性别
		// Sex is stored as 1 for male and 2 for female; any other value, including an unset 0, is
		// shown as male.
		if (mMyComplainApplication.mComplain.sex == 2)
		{
			mSexMyEditTextOnClick.setText("女性");
		}
		else
		{
			mSexMyEditTextOnClick.setText("男性");
		}

		mSexImageView = (ImageView) findViewById(R.id.sexImageView);// 性别

		mPhoneNumEditText = (EditText) findViewById(R.id.phoneNumEditText);// 手机号
		if (mMyComplainApplication.mComplain.mobileTelephone != null)
		{
			mPhoneNumEditText
					.setText(mMyComplainApplication.mComplain.mobileTelephone);
		}

		mCityRelativeLayout = (RelativeLayout) findViewById(R.id.cityRelativeLayout);// 地区
		mCityMyEditTextOnClick = (MyEditTextOnClick) findViewById(R.id.cityMyEditTextOnClick);// 地区

		// The region codes are taken only together with a stored city name; otherwise both codes
		// stay null until the picker returns.
		if (mMyComplainApplication.mComplain.city != null)
		{
			mCityMyEditTextOnClick
					.setText(mMyComplainApplication.mComplain.city);
			provincecode = mMyComplainApplication.mComplain.provinceId;
			citycode = mMyComplainApplication.mComplain.cityId;
		}

		mCityImageView = (ImageView) findViewById(R.id.cityImageView);// 地区

		TextView bottomThirdlyTextView = (TextView) findViewById(R.id.bottomThirdlyTextView);
		ComplainApplication.setTextViewBold(bottomThirdlyTextView);

		setTitleBar();
		setListener();
	}

	/**
	 * 为控件设置监听事件
	 */
	private void setListener()
	{
		// xml文件控件-----------性别
		mSexMyEditTextOnClick.setOnTouchEvent(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The current label decides the dialog's preselection: "男性" sends 1 and "女性" sends
				// 2, as message what 1 with the Integer in obj.
				Message message = null;
				if (mSexMyEditTextOnClick.getText().toString().equals("男性"))
				{
					message = mHandler.obtainMessage(1, 1);
				}
				else if (mSexMyEditTextOnClick.getText().toString()
						.equals("女性"))
				{
					message = mHandler.obtainMessage(1, 2);
				}
				mHandler.sendMessage(message);
			}
		});
		// Same handling as the text field, so tapping the arrow icon opens the same dialog.
		mSexImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Message message = null;
				if (mSexMyEditTextOnClick.getText().toString().equals("男性"))
				{
					message = mHandler.obtainMessage(1, 1);
				}
				else if (mSexMyEditTextOnClick.getText().toString()
						.equals("女性"))
				{
					message = mHandler.obtainMessage(1, 2);
				}
				mHandler.sendMessage(message);
			}
		});
		// ---------------------------------------------地区-----------------
		mCityMyEditTextOnClick.setOnTouchEvent(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A province count of zero means the region table is not loaded yet. In that case
				// initCity parses it and sends message 3 itself; otherwise the picker opens
				// directly.
				if (mMyComplainApplication.mProvincesCount == 0)
				{
					try
					{
						initCity();
					}
					catch (Exception e)
					{
						// A read or parse failure is only printed, and the picker does not open.
						e.printStackTrace();
					}
				}
				else
				{
					mHandler.sendEmptyMessage(3);
				}
			}
		});
		mCityImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mMyComplainApplication.mProvincesCount == 0)
				{
					try
					{
						initCity();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					mHandler.sendEmptyMessage(3);
				}
			}
		});
	}

	/**
	 * 设置标题栏
	 */
	private void setTitleBar()
	{
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("汽车投诉");
		titleTextView.setTextColor(getResources().getColor(
				R.color.title_text_color));

		LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel keeps the edits in the shared complaint before leaving, so init shows
				// them again if the page is reopened.
				saveData();
				finish(mNameEditText);
			}
		});
		((TextView) findViewById(R.id.cancelTextView)).setText("");

		LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
		okLinearLayout.setVisibility(View.VISIBLE);
		okLinearLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Submission goes through the Handler as message 2, which calls
				// contactInformation.
				mHandler.sendEmptyMessage(2);
			}
		});
		TextView okTextView = (TextView) findViewById(R.id.okTextView);
		okTextView.setText("提交");
		okTextView.setTextColor(getResources().getColor(R.color.white));
		okTextView.setBackgroundResource(R.drawable.btn_title);
	}

	/**
	 * Handler类,实现线程和UI的通信
	 */
	private Handler mHandler = new Handler(new Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Dispatches on msg.what: 0 shows obj as a short toast, 1 opens the sex dialog
			// preselected with obj, 2 validates and confirms submission, and 3 starts
			// CityListActivity with request code 0, whose result onActivityResult handles.
			switch (msg.what)
			{
			case 0:
				CustomToast
						.makeText(mContext,
								(String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				SexDialog.getSexDialog(ContactInformationActivity.this,
						R.style.CustomDialog)
						.setTitle(-1, "选择性别")
						.sexInit((Integer) msg.obj)
						.setOkButton(new OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								// The dialog's OK button carries the chosen label in its view tag,
								// and that label becomes the field's text.
								mSexMyEditTextOnClick.setText((String) v
										.getTag());
							}
						})
						.setCancelButton(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
							}
						}).show();
				break;
			case 2:// 联系信息确认
				contactInformation();
				break;
			case 3:// 选择城市
				Intent intent = new Intent();
				intent.setClass(mContext, CityListActivity.class);
				startActivityForResult(intent, 0);
				break;
			}

			// Returning false also lets the Handler's own handleMessage run; a plain Handler like
			// this one does nothing in it.
			return false;
		}
	});

	/**
	 * 联系信息中：点击了"提交"按钮
	 */
	private void contactInformation()
	{
		// The analytics event is recorded on every submit tap, before validation.
		MobclickAgent.onEvent(mContext, "ts_flow_03_whether_submit_complain",
				"button");
		// On failure, validation has already posted its own toast, so nothing further happens
		// here.
		if (checkContactInformation())
		{
			CustomAlertDialog
					.getCustomAlertDialog(mContext, R.style.CustomDialog)
					.setTitle(-1, "温馨提示")
					.setMessage("是否提交当前投诉?")
					.setOkButton(null, -1,
							new OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									// Fields are copied into the complaint only after the user
									// confirms. The mapping matches saveData: the label "男性" gives
									// 1 and anything else gives 2.
									mMyComplainApplication.mComplain.createName = mNameEditText
											.getText().toString();// 姓名
									if (mSexMyEditTextOnClick.getText()
											.toString().equals("男性"))// 性别
									{
										mMyComplainApplication.mComplain.sex = 1;
									}
									else
									{
										mMyComplainApplication.mComplain.sex = 2;
									}
									mMyComplainApplication.mComplain.mobileTelephone = mPhoneNumEditText
											.getText().toString();// 手机号
									mMyComplainApplication.mComplain.provinceId = provincecode; // 省份id
									mMyComplainApplication.mComplain.cityId = citycode; // 城市id

									submitComplain();
								}
							}).setCancelButton(null, -1, new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
						}
					}).show();
		}
	}

	/**
	 * 保存页面数据
	 */
	private void saveData()
	{
		// Writes the current entries into the shared complaint without validation, so blank fields
		// are stored as empty strings.
		mMyComplainApplication.mComplain.createName = mNameEditText.getText()
				.toString();// 姓名
		if (mSexMyEditTextOnClick.getText().toString().equals("男性"))// 性别
		{
			mMyComplainApplication.mComplain.sex = 1;
		}
		else
		{
			mMyComplainApplication.mComplain.sex = 2;
		}
		mMyComplainApplication.mComplain.mobileTelephone = mPhoneNumEditText
				.getText().toString();// 手机号
		mMyComplainApplication.mComplain.provinceId = provincecode; // 省份id
		mMyComplainApplication.mComplain.cityId = citycode; // 城市id
	}

	/**
	 * 提交投诉内容到服务器，接收回应
	 */
	private void submitComplain()
	{
		// Sends the whole shared complaint, including any verification code and cookie set in
		// onActivityResult, as one asynchronous request.
		ClientSession.getInstance().asynGetResponse(
				new EditComplainRequest(
						mMyComplainApplication.mComplain),
				new IResponseListener()
				{

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable controlRunnable)
					{
						// 有响应的操作
						EditComplainResponse editComplainResponse = (EditComplainResponse) response;
						// The server-assigned id is put on the complaint before the local save, so
						// the database record carries it; it is also passed to the success page as
						// the extra "id".
						mMyComplainApplication.mComplain.id = editComplainResponse.mId;
						MyComplaintDB.Instance(mContext).save(
								mMyComplainApplication.mComplain);

						Intent intent = new Intent(
								ContactInformationActivity.this,
								SubmitSucceedActivity.class);
						intent.putExtra("id", editComplainResponse.mId);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 is the city picker, 1 is a sex result carrying the extra "sex", and 2 is
		// a verification code that triggers a second submit. Any result other than RESULT_OK
		// leaves everything unchanged.
		switch (requestCode)
		{
		case 0: // 获取城市信息
			switch (resultCode)
			{
			case RESULT_OK:
				Bundle bundle = data.getExtras();
				String nameString = bundle.getString("name");
				citycode = bundle.getString("code");
				provincecode = bundle.getString("provincecode");
				// When the picker also supplies a province name, the display joins the two: "广东"
				// and "广州" give "广东-广州". Without a province name, only the city name is shown and
				// stored.
				String provincesString = bundle.getString("provinces");
				if (provincesString == null)
				{
					mCityMyEditTextOnClick.setText(nameString);
					mMyComplainApplication.mComplain.city = nameString;
				}
				else
				{
					mCityMyEditTextOnClick.setText(provincesString + "-"
							+ nameString);
					mMyComplainApplication.mComplain.city = provincesString
							+ "-" + nameString;
				}

				break;
			}
			break;
		case 1:
			switch (resultCode)
			{
			case RESULT_OK:
				mSexMyEditTextOnClick.setText(data.getExtras().getString("sex"));
			}
			break;
		case 2: // 验证码
			switch (resultCode)
			{
			case RESULT_OK:
				Bundle bundle = data.getExtras();
				String yzmValue = bundle.getString("veriCodeValue");
				String cookieValue = bundle.getString("cookieValue");
				// The code and its cookie are stored on the complaint just before it is sent
				// again.
				mMyComplainApplication.mComplain.yanzhengma = yzmValue;
				mMyComplainApplication.mComplain.cookie = cookieValue;

				submitComplain();
				break;
			}
			break;
		}

	}

	/**
	 * 检测联系信息数据
	 */
	private boolean checkContactInformation()
	{
		// Checks run in this order: name, phone present, phone format, region. Only the first
		// failure is reported, as a toast through message 0; for example, an empty name and an
		// empty phone show only "请填写车主姓名".
		boolean result = false;
		if (mNameEditText.getText().toString().equals(""))
		{
			Message message = mHandler.obtainMessage(0, "请填写车主姓名");
			mHandler.sendMessage(message);
		}
		else if (mPhoneNumEditText.getText().toString().equals(""))
		{
			Message message = mHandler.obtainMessage(0, "请填写手机号");
			mHandler.sendMessage(message);
		}
		else if (!ValidateOperator.isPhoneNumberValid(mPhoneNumEditText
				.getText().toString()))
		{
			Message message = mHandler.obtainMessage(0, "请填写正确的手机号");
			mHandler.sendMessage(message);
		}
		else if (mCityMyEditTextOnClick.getText().toString().equals(""))
		{
			Message message = mHandler.obtainMessage(0, "请填写所在的省份和城市");
			mHandler.sendMessage(message);
		}
		else
		{
			result = true;
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back behaves like the cancel button: edits are kept in the complaint and the page
		// closes. Returning true consumes the key, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			saveData();
			finish(mNameEditText);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initCity() throws Exception
	{
		// Parsing happens only when the province list is empty; a non-empty list returns without
		// sending message 3.
		if (mMyComplainApplication.mProvincesList.size() == 0)
		{
			InputStream is = this.getResources().openRawResource(
					R.raw.china_province);// 在res/raw文件夹下
			kXMLElement doc = new kXMLElement();

			try
			{
				doc.parseFromReader(new InputStreamReader(is, "utf-8"));
			}
			finally
			{
				// Closes the stream even when parsing throws.
				is.close();
			}

			Vector<kXMLElement> vecCountryChilds = doc.getChildren();
			// The count is taken from the number of top-level elements before any of them is read.
			// Both branches below add exactly one province and one city list per element, so both
			// lists grow to this count in step.
			mMyComplainApplication.mProvincesCount = vecCountryChilds.size();

			for (int i = 0; i < mMyComplainApplication.mProvincesCount; i++)
			{
				City tempProvince = new City();
				kXMLElement provinceElement = vecCountryChilds
						.elementAt(i);

				tempProvince.code = Utility.getSubTagContent(provinceElement,
						"prov_code");
				tempProvince.name = Utility.getSubTagContent(provinceElement,
						"prov_name");
				tempProvince.level = CityDef.CITYTYPE_PROVINCE;

				// A nonzero djs_num means every child of cityList is read as a city. parseInt
				// throws on missing or non-numeric text, and that exception propagates out of
				// initCity.
				int djsCount = Integer.parseInt(Utility.getSubTagContent(
						provinceElement, "djs_num"));
				if (djsCount != 0)
				{
					kXMLElement cityListElement = Utility.getChildByName(
							provinceElement, "cityList");
					Vector<kXMLElement> vecProvinceChilds = cityListElement.getChildren();
					int CitiesCount = vecProvinceChilds.size();
					ArrayList<City> tempCities = new ArrayList<City>(
							CitiesCount);
					for (int j = 0; j < CitiesCount; j++)
					{
						City tempCity = new City();
						kXMLElement cityElement = vecProvinceChilds
								.elementAt(j);
						tempCity.code = Utility.getSubTagContent(cityElement,
								"city_code");
						tempCity.name = Utility.getSubTagContent(cityElement,
								"city_name");
						tempCity.lon = Double.parseDouble(Utility
								.getSubTagContent(cityElement, "longitude"));
						tempCity.lat = Double.parseDouble(Utility
								.getSubTagContent(cityElement, "latitude"));
						tempCity.level = 0;
						tempCities.add(tempCity);
					}
					// Index i of mCitiesList holds the cities of index i of mProvincesList, so the
					// two lists are always appended together.
					mMyComplainApplication.mCitiesList.add(tempCities);
					mMyComplainApplication.mProvincesList.add(tempProvince);
				}
				else
				{
					// A province without cities gets its own coordinates and becomes the only
					// entry in its city list. Its level, set to the province level above, is
					// overwritten with 0.
					tempProvince.lon = Double.parseDouble(Utility
							.getSubTagContent(provinceElement, "longitude"));
					tempProvince.lat = Double.parseDouble(Utility
							.getSubTagContent(provinceElement, "latitude"));
					tempProvince.level = 0;
					ArrayList<City> tempCities = new ArrayList<City>(1);
					tempCities.add(tempProvince);
					mMyComplainApplication.mCitiesList.add(tempCities);

					mMyComplainApplication.mProvincesList.add(tempProvince);
				}
			}
			// The picker is opened only after both lists are filled.
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Matches the whole string against these forms: eleven digits, a 7 or 8 digit number, or that
	 * number behind a 3 or 4 digit area code and a hyphen, optionally followed by a hyphen and a 1
	 * to 4 digit extension. For example, "010-12345678-123" matches and "12345" does not.
	 */
	private boolean checkPhoneNumber(String str)
	{
		// 匹配手机号(包括固话和手机号码)
		String regex = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";

		return str.matches(regex);
	}
	
	//-----------------友盟------------
		@Override
		public void onResume() {
			super.onResume();
			// The analytics session is resumed and paused with the activity lifecycle, each call
			// following the superclass call.
			MobclickAgent.onResume(this);
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
