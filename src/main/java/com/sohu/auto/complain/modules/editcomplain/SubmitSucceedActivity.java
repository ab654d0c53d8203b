/*
 * Shows the confirmation screen after a complaint is submitted: the complaint number from the
 * intent, a notice text, and buttons for the complaint's details, similar complaints and sharing.
 * On create it also asks the server for complaints with the same brand and model as the
 * application's current complaint. The response stores the list and total and posts message 0, so
 * the main thread reveals the similar-complaints section. The detail button fetches the full
 * complaint and opens it in a detail screen. The home button and the back key both finish this
 * screen and three earlier form screens through their static instances.
 */
package com.sohu.auto.complain.modules.editcomplain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.components.UmengSocialService;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.base.widget.MyWrapTextView;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchResultActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;
import com.sohu.auto.complain.protocol.complain.ComplainDetailRequest;
import com.sohu.auto.complain.protocol.complain.ComplainDetailResponse;
import com.sohu.auto.complain.protocol.complain.ComplainListRequest;
import com.sohu.auto.complain.protocol.complain.ComplainListResponse;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 发表投诉成功，点击查看详情进入投诉详情
 * 
 */
public class SubmitSucceedActivity extends BaseActivity
{
	private TextView mSameComplainTextView;
	private Button mSeeSimilarButton;
	private LinearLayout mSameLayout;
	private MyWrapTextView mMyWrapTextView;
	private TextView mOrderNumberTextView;
	private Button mComplainDetailsButton;
	private Button mShareButton;
	/**
	 * Set in onCreate so other screens can reach the running instance.
	 */
	public static SubmitSucceedActivity sInstance;
	private ArrayList<Complain> mComplains;
	/**
	 * Complaint number read from the intent extra "id"; shown on screen and sent with the detail
	 * request.
	 */
	private String id = "";
	private UmengSocialService mUmengSocialService;
	/**
	 * Total reported by the list response; shown as the similar-complaints count and passed on to
	 * the search screen.
	 */
	private int mTotal;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_submit_succeed);
		sInstance = this;
		id = (String) getDataFromIntent("id");
		// init must come before getComplainList, because the handler reached from the response
		// writes to the views that init looks up.
		init(getBaseContext());
		getComplainList();
	}

	private void init(Context context)
	{
		mUmengSocialService = new UmengSocialService(this, getString(R.string.succeed_more_share), getString(R.string.sms_share));
		mMyWrapTextView = (MyWrapTextView) findViewById(R.id.myWrapTextView);
		mMyWrapTextView.setMyWrapTextView("如您对投诉处理结果不满意，可以继续投诉或向示例网工作人员寻求法律帮助（电话010-12345678）");
		mOrderNumberTextView = (TextView) findViewById(R.id.orderNumberTextView);
		mOrderNumberTextView.setText(id);

		ComplainApplication.setTextViewBold(mOrderNumberTextView);

		mComplainDetailsButton = (Button) findViewById(R.id.complainDetailsButton);
		mSameComplainTextView = (TextView) findViewById(R.id.text_same_complain);

		ComplainApplication.setTextViewBold(mSameComplainTextView);

		mSameLayout = (LinearLayout) findViewById(R.id.sameLayout);

		mSeeSimilarButton = (Button) findViewById(R.id.seeSimilarButton);
		mShareButton = (Button) findViewById(R.id.shareButton);

		TextView succeedTopTextView = (TextView) findViewById(R.id.succeedTopTextView);
		ComplainApplication.setTextViewBold(succeedTopTextView);

		TextView orderNumberFlagTextView = (TextView) findViewById(R.id.orderNumberFlagTextView);
		ComplainApplication.setTextViewBold(orderNumberFlagTextView);

		setTitleBar();
		setListener();
	}

	private void getComplainList()
	{
		// Without a current complaint no request is made, so this screen never reveals the similar
		// section and mComplains stays null.
		if (mMyComplainApplication.mComplain != null)
		{
			ComplainListRequest listRequest = new ComplainListRequest(mMyComplainApplication.mComplain.brandId, mMyComplainApplication.mComplain.modelId, 20, -1);
			ClientSession.getInstance().asynGetResponse(listRequest, new IResponseListener()
			{

				@Override
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable)
				{
					// The callback only stores fields and posts to mHandler; all view changes
					// happen in handleMessage.
					ComplainListResponse checkResponse = (ComplainListResponse) response;
					mComplains = checkResponse.complains;
					mTotal = checkResponse.total;
					mHandler.sendEmptyMessage(0);
				}
			}, null, null);
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper, the main
	 * thread. Message 0 means the list response arrived; any other what is ignored.
	 */
	Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				mSeeSimilarButton.setVisibility(View.VISIBLE);
				mSameLayout.setVisibility(View.VISIBLE);
				// Appending "" turns the int into text, so a total of 7 is shown as "7".
				mSameComplainTextView.setText(mTotal + "");
				break;
			default:
				break;
			}
			return false;
		}
	});

	private void setTitleBar()
	{
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("汽车投诉");
		titleTextView.setTextColor(getResources().getColor(R.color.title_text_color));
		LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishes each earlier form screen that is not already finishing, then this one,
				// so leaving skips back past the whole submit flow.
				if (!EditCarInfoActivity.sInstance.isFinishing())
				{
					EditCarInfoActivity.sInstance.finish();
				}

				if (!EditCarQuestionActivity.sInstance.isFinishing())
				{
					EditCarQuestionActivity.sInstance.finish();
				}

				if (!ContactInformationActivity.sInstance.isFinishing())
				{
					ContactInformationActivity.sInstance.finish();
				}
				finish();
			}
		});
		TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		cancelTextView.setText("");
		// The cancel slot is shown as a home icon with no text.
		cancelTextView.setBackgroundResource(R.drawable.btn_home);

		LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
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

	private void getComplainDetail(final String id)
	{
		ComplainDetailRequest detailRequest = new ComplainDetailRequest(id);
		ClientSession.getInstance().asynGetResponse(detailRequest, new IResponseListener()
		{

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable)
			{
				ComplainDetailResponse detailResponse = (ComplainDetailResponse) response;
				Intent intent = new Intent(mContext, ComplainDetailsActivity.class);
				// The returned complaint is tagged with the requested id so the detail screen has
				// it.
				detailResponse.mComplain.id = id;
				intent.putExtra("Complain", detailResponse.mComplain);
				startActivity(intent);
			}
		});
	}

	private void setListener()
	{
		mComplainDetailsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(mContext, "ts_flow_04_complain_detail", "button");
				getComplainDetail(id);
			}
		});

		mSeeSimilarButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(mContext, "ts_flow_04_see_similar", "button");
				// With no loaded list, the click only logs the analytics event.
				if (mComplains != null && mComplains.size() > 0)
				{
					Intent intent = new Intent(mContext, ClassifySearchResultActivity.class);
					intent.putExtra("Complains", mComplains);
					intent.putExtra("BrandId", mMyComplainApplication.mComplain.brandId);
					intent.putExtra("SerieId", mMyComplainApplication.mComplain.modelId);
					intent.putExtra("Total", mTotal);
					// The last complaint's id is passed as "mLastid" and must parse as a decimal
					// integer, or Integer.valueOf throws NumberFormatException.
					intent.putExtra("mLastid", Integer.valueOf(mComplains.get(mComplains.size() - 1).id));
					// substring(1) drops the first character of the brand name. The model name is
					// appended after a hyphen when present, so brand "XBrand" with model "M1"
					// gives "Brand-M1".
					String keyword = mMyComplainApplication.mComplain.brandName.substring(1);
					if (mMyComplainApplication.mComplain.modelName != null)
					{
						keyword = keyword + "-" + mMyComplainApplication.mComplain.modelName;
					}
					intent.putExtra("keyword", keyword);
					startActivity(intent);
				}
			}
		});

		mShareButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(mContext, "ts_flow_04_share_app", "button");
				mUmengSocialService.openShare(false);
			}
		});
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		MyMenu.showMenu(this);
		// Shows the custom menu and returns false so the framework's own options menu panel does
		// not open.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// A placeholder item is added so an options menu exists and the menu key leads to
		// onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// Same teardown as the home button; returning true consumes the key, and other keys go to
		// the superclass.
		case KeyEvent.KEYCODE_BACK: // 设置返回键
			if (!EditCarInfoActivity.sInstance.isFinishing())
			{
				EditCarInfoActivity.sInstance.finish();
			}

			if (!EditCarQuestionActivity.sInstance.isFinishing())
			{
				EditCarQuestionActivity.sInstance.finish();
			}

			if (!ContactInformationActivity.sInstance.isFinishing())
			{
				ContactInformationActivity.sInstance.finish();
			}
			finish();
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with the call in onPause so analytics records this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
