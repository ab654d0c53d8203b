/*
 * Shows a full-width popup menu pinned to the bottom of the screen with six buttons, and turns
 * each press into a screen change, an SMS share or an exit prompt. init lays out the dialog and
 * makes the dialog itself the click handler for every button. onClick then forwards each press to
 * whatever listener was set through setOnClickListener. showMenu builds the menu for a given
 * activity, shows it, and installs a listener that matches the clicked view's id against
 * BUTTON_ID, acts relative to the current activity, and dismisses the menu. Exit goes through a
 * confirmation dialog, and sharing first checks the phone's SIM state.
 */
package com.sohu.auto.complain.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.modules.editcomplain.ContactInformationActivity;
import com.sohu.auto.complain.modules.editcomplain.EditCarInfoActivity;
import com.sohu.auto.complain.modules.editcomplain.EditCarQuestionActivity;
import com.sohu.auto.complain.modules.editcomplain.SubmitSucceedActivity;
import com.sohu.auto.complain.modules.more.MoreActivity;
import com.sohu.auto.complain.modules.more.ShareWeiboActivity;
import com.sohu.auto.complain.modules.more.SuggestionActivity;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;

public class MyMenu extends Dialog implements View.OnClickListener{
	/** 弹出菜单的context */
	private Context mContext;
	/** 点击事件的接口 */
	private View.OnClickListener mOnClickListener;
	/** 弹出菜单的Button */
	public static final int BUTTON_ID[] = {R.id.haveComplainButton,//已有吐槽
											R.id.classifySearchButton,//分类查询
											R.id.friendsShareButton,//朋友分享
											R.id.suggestionButton,//提出建议
											R.id.moreButton,			//更多
											R.id.exitButton,   //退出carComplain
	};

	/**
	 * Every constructor ends in init, so each instance gets the menu layout and button wiring
	 * whatever theme or cancel settings it was given.
	 */
	public MyMenu(Context context) {
		super(context);
		init(context);
	}

	public MyMenu(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	protected MyMenu(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * 初始化
	 * @param context
	 */
	private void init(Context context) {
		mContext = context;
		setCanceledOnTouchOutside(true);
		// The feature request has to come before setContentView, because the platform rejects
		// window feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);

		Window window = getWindow();
		// Matching the screen width and wrapping the buttons' height, together with bottom
		// gravity, makes the dialog a strip along the bottom edge.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		window.setWindowAnimations(R.style.dialogWindowAnim);

		// All six buttons route to this dialog's onClick, which has no per-button logic; the id
		// travels on in the View that is passed along.
		Button haveComplainButton = (Button)findViewById(R.id.haveComplainButton);
		haveComplainButton.setOnClickListener(this);//已有吐槽按钮触发

		Button classifySearchButton = (Button)findViewById(R.id.classifySearchButton);
		classifySearchButton.setOnClickListener(this);//分类查询按钮触发

		Button friendsShareButton = (Button)findViewById(R.id.friendsShareButton);
		friendsShareButton.setOnClickListener(this);//朋友分享按钮触发

		Button suggestionButton = (Button)findViewById(R.id.suggestionButton);
		suggestionButton.setOnClickListener(this);//提出建议按钮触发

		Button moreButton = (Button)findViewById(R.id.moreButton);
		moreButton.setOnClickListener(this);   //更多按钮触发

		Button exitButton = (Button)findViewById(R.id.exitButton);
		exitButton.setOnClickListener(this);   //退出carComplain按钮触发
	}

	/**
	 * 当弹出菜单的Button被点击时触发
	 * @param onClickListener OnClickListener
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		// Only one listener is kept, so a later call replaces the earlier one; with none set,
		// presses do nothing.
		mOnClickListener = onClickListener;
	}

	/**
	 * 点击触发的事情
	 */
	public void onClick(View v) {
		if(mOnClickListener != null) {
			mOnClickListener.onClick(v);
		}
	}

	/**
	 * 显示弹出菜单,Activity的菜单都调用这个方法显示
	 * @param activity Activity
	 */
	public static void showMenu(final Activity activity) {
		// The theme is applied at construction, so init has already laid out and wired the buttons
		// by the time show runs.
		final MyMenu menu = new MyMenu(activity, R.style.menu_style);
		menu.show();
		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For example, a press on the classify-search button yields
				// R.id.classifySearchButton, which equals BUTTON_ID[1], so ClassifySearchActivity
				// starts unless the current activity already is one.
				int flag =  v.getId();
				Intent intent = new Intent();
				if (BUTTON_ID[0] == flag) { //已有吐槽按钮
					/* 在SubmitSucceedActivity提交成功页面中点击已有吐槽 */
					if (activity instanceof SubmitSucceedActivity) {
						if (!EditCarInfoActivity.sInstance.isFinishing())
							EditCarInfoActivity.sInstance.finish();
						if (!EditCarQuestionActivity.sInstance.isFinishing())
							EditCarQuestionActivity.sInstance.finish();
						if (!ContactInformationActivity.sInstance.isFinishing())
							ContactInformationActivity.sInstance.finish();
						if (!SubmitSucceedActivity.sInstance.isFinishing())
							SubmitSucceedActivity.sInstance.finish();

						intent.setClass(activity, EditCarInfoActivity.class);
						activity.startActivity(intent);
					} else if (activity instanceof ComplainDetailsActivity) {            /* 从订单查询跳转到订单详情，然后在点击已有吐槽回到 填价车辆 界面*/
						// Coming from the details screen, the form-flow screens may not exist, so
						// each is null-checked before finishing. The details screen is finished
						// last, then the first form step is opened.
						if (EditCarInfoActivity.sInstance != null && !EditCarInfoActivity.sInstance.isFinishing())
							EditCarInfoActivity.sInstance.finish();
						if (EditCarQuestionActivity.sInstance != null && !EditCarQuestionActivity.sInstance.isFinishing())
							EditCarQuestionActivity.sInstance.finish();
						if (ContactInformationActivity.sInstance != null && !ContactInformationActivity.sInstance.isFinishing())
							ContactInformationActivity.sInstance.finish();
						if (SubmitSucceedActivity.sInstance != null && !SubmitSucceedActivity.sInstance.isFinishing())
							SubmitSucceedActivity.sInstance.finish();
						if (!ComplainDetailsActivity.sInstance.isFinishing())
							ComplainDetailsActivity.sInstance.finish();

						intent.setClass(activity, EditCarInfoActivity.class);
						activity.startActivity(intent);
					}else{
						// From any other screen, the first form step is simply opened on top of
						// the current one.
						intent.setClass(activity, EditCarInfoActivity.class);
						activity.startActivity(intent);
					}
				} else if (BUTTON_ID[1] == flag) { //分类查询按钮
					// This button and the next three do nothing when the current activity is
					// already their target, so the same screen is not stacked twice.
					if (!(activity instanceof ClassifySearchActivity)) {
						intent.setClass(activity, ClassifySearchActivity.class);
						activity.startActivity(intent);
					}
				} else if (BUTTON_ID[2] == flag) { //朋友分享按钮
					if (!(activity instanceof ShareWeiboActivity)) {
						friendsShare(activity);//朋友分享
					}
				} else if (BUTTON_ID[3] == flag) { //提出建议按钮
					if (!(activity instanceof SuggestionActivity)) {
						intent.setClass(activity, SuggestionActivity.class);
						activity.startActivity(intent);
					}
				} else if (BUTTON_ID[4] == flag) { //更多按钮
					if (!(activity instanceof MoreActivity)) {
						intent.setClass(activity, MoreActivity.class);
						activity.startActivity(intent);
					}
				} else if (BUTTON_ID[5] == flag) { //退出carComplain按钮
					quit(activity);//退出客户端
				}
				// The menu is dismissed after every button press, including presses where no
				// action was taken.
				menu.dismiss();
			}
		});
	}

	/**
	 * 退出客户端
	 * @param activity Activity
	 */
	private static void quit(final Activity activity) {
		// Nothing exits until the user confirms: OK calls the application's exit, and the cancel
		// listener does nothing.
		CustomAlertDialog.getCustomAlertDialog(activity, R.style.CustomDialog)
		.setTitle(-1, "温馨提示").setMessage(activity.getString(R.string.whether_exit))
		.setOkButton(null, -1, new View.OnClickListener() {
			public void onClick(View v) {
				ComplainApplication.getApplication().exit();
			}
		})
		.setCancelButton(null, -1, new View.OnClickListener() {
			public void onClick(View v) {
			}
		}).show();
	}

	/**
	 * 朋友分享
	 * @param activity Activity
	 */
	private static void friendsShare(Activity activity) {
		TelephonyManager telMgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The SMS composer opens when the phone is CDMA or the SIM reports ready; otherwise a
		// toast says there is no SIM card.
		int simState = telMgr.getSimState();
		int phoneType = telMgr.getPhoneType();
		if(phoneType == TelephonyManager.PHONE_TYPE_CDMA || simState == TelephonyManager.SIM_STATE_READY){
			String SmsBodyString = activity.getString(R.string.friends_share);
			Intent it = new Intent(Intent.ACTION_VIEW);
			// The sms_body extra and the mms-sms type open the messaging app with the share text
			// already filled in.
			it.putExtra("sms_body", SmsBodyString);
			it.setType("vnd.android-dir/mms-sms");
			activity.startActivity(it);
		}else{
			Toast.makeText(activity, "没有sim卡", Toast.LENGTH_SHORT).show();
		}
	}
}
