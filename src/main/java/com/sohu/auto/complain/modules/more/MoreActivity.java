/*
 * Builds the settings-and-tools screen. init binds every row of activity_more, and setListener
 * wires each row to another screen, a setting toggle, sharing or an update check. A complaint
 * number typed into the search box is sent as a ComplainDetailRequest, and a successful response
 * opens ComplainDetailsActivity with the returned complaint. The two article lists are cached on
 * mMyComplainApplication. goOwnerMustList and goRecommendList open RecommendListActivity at once
 * when their list is present, and otherwise fetch it first. Toasts and dialogs are posted as
 * messages to mToastHandler or mHandler, both created on the thread that constructs the activity.
 */
package com.sohu.auto.complain.modules.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.components.UmengSocialService;
import com.sohu.auto.complain.base.components.Update;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.modules.editcomplain.EditCarInfoActivity;
import com.sohu.auto.complain.modules.home.HomeActivity;
import com.sohu.auto.complain.modules.inbox.InboxActivity;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;
import com.sohu.auto.complain.protocol.complain.ComplainDetailRequest;
import com.sohu.auto.complain.protocol.complain.ComplainDetailResponse;
import com.sohu.auto.complain.protocol.more.RecommandArticleListRequest;
import com.sohu.auto.complain.protocol.more.RecommandArticleListResponse;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.umeng.analytics.MobclickAgent;

/**
 * mContext, mMyComplainApplication and the finish overload that takes a view are not declared
 * here, so they come from BaseActivity.
 */
public class MoreActivity extends BaseActivity {
	/**
	 * Each view field is bound once in init and read later by the listeners that setListener
	 * attaches, so none of them may be used before init has run.
	 */
	private LinearLayout mBoxLayout;
	private EditText mOrderEditText;
	private ImageView mClearOrderImageView;
	private Button mSearchButton;
	private LinearLayout mClassifySearchLayout;
	private LinearLayout mHaveComplainLayout;
	private LinearLayout mNewComplainLayout;
	private LinearLayout mNewComplainInformLayout;
	private CheckBox mNewComplainInformCheckBox;
	private LinearLayout mAboutLayout;
	private LinearLayout mHelpLayout;
	private LinearLayout mSuggestionLayout;
	private LinearLayout mGoodReputationLayout;
	private LinearLayout mFriendsShareLayout;
	private LinearLayout mOwnerMustLayout;
	private LinearLayout mRecommendedLayout;
	private LinearLayout mUpdateLinearLayout;
	private UmengSocialService mUmengSocialService;

	/**
	 * Shows msg.obj as a short toast when what is 0; getComplainDetail uses it to ask for a
	 * complaint number when the box is empty. Returning false lets Handler's own handleMessage run
	 * afterwards.
	 */
	private Handler mToastHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CustomToast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
			default:
				break;
			}
			return false;
		}

	});

	/**
	 * 弹出提示对话框
	 */
	private final static int NETWORK_ERROR = 0x0000;
	
	/**
	 * 分享
	 */
	private static final int SHARE = 0x0007;
	
	/**
	 * Dispatches UI work by message code: SHARE opens the share panel, NETWORK_ERROR shows a
	 * one-button dialog titled 温馨提示 with msg.obj as its text, and 1 shows msg.obj as a toast. The
	 * error callback in getComplainDetail posts code 1.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE:
				friendsShare();
				break;
			case NETWORK_ERROR:
				CustomAlertDialog.getCustomAlertDialog(MoreActivity.this,
						R.style.CustomDialog).setTitle(-1, "温馨提示")
						.setMessage((String) msg.obj)
						.setOkButton(null, -1, new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
				break;
			case 1:
				CustomToast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();

			default:
				break;
			}
			return false;
		}

	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; requesting it afterwards
		// makes the window throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		init(this);
	}

	/**
	 * 初始化方法
	 * 
	 */
	private void init(Context context) {
		// Built before any view is bound, so the share panel already exists when a SHARE message
		// can first arrive.
		mUmengSocialService = new UmengSocialService(this, getString(R.string.succeed_more_share), getString(R.string.sms_share));
		mOrderEditText = (EditText) findViewById(R.id.orderEditText);
		mClearOrderImageView = (ImageView) findViewById(R.id.clearOrderImageView);
		// Hidden at start; the text watcher added in setListener shows it again once the box holds
		// any text.
		mClearOrderImageView.setVisibility(View.INVISIBLE);
		mSearchButton = (Button) findViewById(R.id.searchButton);
		mClassifySearchLayout = (LinearLayout) findViewById(R.id.classifySearchLayout);
		mHaveComplainLayout = (LinearLayout) findViewById(R.id.haveComplainLayout);
		mNewComplainLayout = (LinearLayout) findViewById(R.id.newComplainLayout);
		mNewComplainInformLayout = (LinearLayout) findViewById(R.id.newComplainInformLayout);
		mNewComplainInformCheckBox = (CheckBox) findViewById(R.id.newComplainInformCheckBox);
		// The checkbox starts from the saved inform setting; the row's click handler writes every
		// change back to the same setting.
		mNewComplainInformCheckBox.setChecked(ComplainApplication.sMySettings.getInform());
		mAboutLayout = (LinearLayout) findViewById(R.id.aboutLayout);
		mHelpLayout = (LinearLayout) findViewById(R.id.helpLayout);
		mSuggestionLayout = (LinearLayout) findViewById(R.id.suggestionLayout);
		mGoodReputationLayout = (LinearLayout) findViewById(R.id.goodReputationLayout);
		mFriendsShareLayout = (LinearLayout) findViewById(R.id.friendsShareLayout);
		mOwnerMustLayout = (LinearLayout) findViewById(R.id.ownerMustLayout);
		mRecommendedLayout = (LinearLayout) findViewById(R.id.recommendedLayout);
		mUpdateLinearLayout = (LinearLayout) findViewById(R.id.updateLayout);
		mBoxLayout = (LinearLayout) findViewById(R.id.boxLayout);
		// Both run only after every field above is bound, because the listeners they attach read
		// those fields.
		setTitleBar();
		setListener();
	}

	/**
	 * Reuses the shared title bar: only the cancel area stays visible and passes the order box to
	 * finish, while the ok area is removed from the layout with GONE and both button labels are
	 * cleared.
	 */
	private void setTitleBar() {
		TextView titleTextView = (TextView) this.findViewById(R.id.title_text);
		titleTextView.setText("更多选项");
		titleTextView.setTextColor(this.getResources().getColor(
				R.color.title_text_color));
		LinearLayout cancelLinearLayout = (LinearLayout) this
				.findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish(mOrderEditText);
			}
		});
		TextView cancelTextView = (TextView) this
				.findViewById(R.id.cancelTextView);
		cancelTextView.setText("");
		LinearLayout okLinearLayout = (LinearLayout) this
				.findViewById(R.id.okLinearLayout);
		okLinearLayout.setVisibility(View.GONE);
		okLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		TextView okTextView = (TextView) this.findViewById(R.id.okTextView);
		okTextView.setText("");
	}

	private void setListener() {

		mBoxLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, InboxActivity.class);
				startActivity(intent);
			}
		});

		mClearOrderImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mOrderEditText.setText("");
			}
		});

		mSearchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The box is read at click time inside getComplainDetail, which also handles the
				// empty case.
				getComplainDetail();
			}
		});

		mClassifySearchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoreActivity.this,
						ClassifySearchActivity.class);
				startActivity(intent);
			}
		});

		mHaveComplainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoreActivity.this,
						EditCarInfoActivity.class);
				startActivity(intent);
			}
		});

		mNewComplainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoreActivity.this,
						HomeActivity.class);
				startActivity(intent);
			}
		});

		mNewComplainInformLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flip first and then save isChecked, so the stored value always equals the state
				// now shown. For example, a checked box becomes unchecked and false is saved.
				mNewComplainInformCheckBox.setChecked(!mNewComplainInformCheckBox.isChecked());
				ComplainApplication.sMySettings.setInform(mNewComplainInformCheckBox.isChecked());
			}
		});

		mAboutLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoreActivity.this,
						AboutActivity.class);
				startActivity(intent);
			}
		});
		
		mHelpLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent = new Intent(MoreActivity.this,
						HelpActivity.class);
				startActivity(intent);
			}
		});
		
		mSuggestionLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoreActivity.this,
						SuggestionActivity.class);
				startActivity(intent);
				
			}
		});

		mGoodReputationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		mFriendsShareLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sharing goes through mHandler as a SHARE message instead of calling friendsShare
				// directly, so the panel opens on a later pass of the handler's message loop.
				mHandler.sendEmptyMessage(SHARE);
			}
		});

		mOwnerMustLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag tells RecommendListActivity which cached list to show: OWNERMUST (1)
				// for this row and RECOMMEND (2) for the next.
				goOwnerMustList(RecommendListActivity.OWNERMUST);
			}
		});

		mRecommendedLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goRecommendList(RecommendListActivity.RECOMMEND);
			}
		});

		mUpdateLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Update.getUpdateInstance().checkUpdate(MoreActivity.this, false);
			}
		});
		
		mOrderEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Visibility follows the whole box content, not the changed range. Typing "A" into
				// an empty box shows the clear icon, and deleting it hides the icon again.
				if("".equals(mOrderEditText.getText().toString())){
					mClearOrderImageView.setVisibility(View.INVISIBLE);
				}else{
					mClearOrderImageView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/** 通过投诉单号获取投诉详情 */
	private void getComplainDetail() {
		// Only an exactly empty box is refused with a toast. Any other text, including spaces
		// alone, is sent unchanged as the complaint id.
		if (mOrderEditText.getText().toString().equals("")) {
			Message message = mToastHandler.obtainMessage(
					0, "请输入您的投诉单号");
			mToastHandler.sendMessage(message);
		} else {
			// Final so that both anonymous callbacks can read the id after this method returns.
			final String id = mOrderEditText.getText().toString();
			ClientSession.getInstance().asynGetResponse(
					new ComplainDetailRequest(id),
					new IResponseListener() {

						@Override
						public void onResponse(BaseHttpResponse response,
								BaseHttpRequest request,
								ControlRunnable currentThread) {
							// The cast relies on ComplainDetailRequest producing a
							// ComplainDetailResponse for this listener.
							ComplainDetailResponse complainDetailResponse = (ComplainDetailResponse) response;
							Intent intent = new Intent(mContext,
									ComplainDetailsActivity.class);
							// The typed id is written onto the returned complaint before it is put
							// into the intent, so ComplainDetailsActivity receives the complaint
							// together with the number used to look it up.
							complainDetailResponse.mComplain.id = id;
							intent.putExtra("Complain",
									complainDetailResponse.mComplain);
							startActivity(intent);
						}
					}, new IErrorListener() {
						@Override
						public void onError(ErrorResponse error,
								BaseHttpRequest request,
								ControlRunnable currentThread) {
							// A null error shows nothing. Error type 1002 shows the fixed text
							// 投诉单号不存在, and any other type shows the error's own description; both
							// are toasts posted through mHandler with code 1.
							if (error != null) {
								if (error.getErrorType() == 1002) {
									Message message = mHandler.obtainMessage(1,
											"投诉单号不存在");
									mHandler.sendMessage(message);
								} else {
									Message message = mHandler.obtainMessage(1,
											error.getErrorDesc());
									mHandler.sendMessage(message);
								}
							}
						}
					});
		}

	}

	/** 好友分享 */
	private void friendsShare() {
		// Reached only from mHandler's SHARE case; the false argument is passed unchanged to the
		// share service.
		mUmengSocialService.openShare(false);
	}

	/** 进入车主必备布局 */
	private void goOwnerMustList(int flag) {
		// Any non-null cached list, even an empty one, skips the network; only null triggers a
		// fetch.
		if (mMyComplainApplication.sOwnerMust != null) {
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, RecommendListActivity.class);
			intent.putExtra("flag", flag);
			mContext.startActivity(intent);
		} else {
			// Example: the first tap with sOwnerMust null sends the request with flag 1, the
			// response fills sOwnerMust and the list opens; later taps take the branch above.
			getRecommendAndOwnerMustList(flag);
		}
	}

	/** 进入精彩推荐布局 */
	private void goRecommendList(int flag) {
		if (mMyComplainApplication.sRecommands != null
				) {
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, RecommendListActivity.class);
			intent.putExtra("flag", flag);
			mContext.startActivity(intent);
		} else {
			getRecommendAndOwnerMustList(flag);
		}
	}

	/** 获取精彩推荐或车主必备的列表 */
	private void getRecommendAndOwnerMustList(final int flag) {
		// The flag goes into the request and, on success, also decides which application field
		// receives rListResponse.recommands. The list screen is started only after that field is
		// set, because RecommendListActivity reads it in onCreate.
		ClientSession.getInstance().asynGetResponse(
				new RecommandArticleListRequest("5",
						flag), new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						RecommandArticleListResponse rListResponse = (RecommandArticleListResponse) response;
						if (RecommendListActivity.RECOMMEND == flag) {
							mMyComplainApplication.sRecommands = rListResponse.recommands;
						} else if (RecommendListActivity.OWNERMUST == flag) {
							mMyComplainApplication.sOwnerMust = rListResponse.recommands;
						}
						Intent intent = new Intent();
						intent.setClass(MoreActivity.this,
								RecommendListActivity.class);
						intent.putExtra("flag", flag);
						startActivity(intent);
					}
				});
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the system menu from opening, and the app's own MyMenu is shown in
		// its place.
		MyMenu.showMenu(this);
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single placeholder item gives the options menu content, so pressing the menu key
		// reaches onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics agent can measure each visit to
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
