/*
 * Lets the user type a suggestion and optional contact details and send them as a SuggestRequest
 * through the shared ClientSession. The Handler is the single route for UI side effects: what 0
 * shows its String obj as a long CustomToast, and what 1 calls ToolUtil.softKeyboard. onCreate
 * builds the view, then init wires the title bar and submit button and queues the keyboard
 * message. A non-empty submit is sent asynchronously; its response queues a thank-you toast and
 * closes the screen.
 */
package com.sohu.auto.complain.modules.more;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.protocol.suggest.SuggestRequest;
import com.sohu.auto.complain.utils.ToolUtil;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

public class SuggestionActivity extends BaseActivity {
	private EditText mSuggestionEditText;
	private EditText mPhoneNumAndMailBoxEditText;
	private Button mSubmitSuggestionButton;

	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that creates the
	 * activity; the network callback posts through it.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				CustomToast.makeText(mContext, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				ToolUtil.softKeyboard(mContext);
				break;

			}
			// Returning false lets Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Asks for the soft keyboard to be visible when the window gains focus.
		getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
		setContentView(R.layout.activity_suggestion);
		init(getBaseContext());

	}

	private void init(Context context) {

		mSuggestionEditText = (EditText) findViewById(R.id.suggestionEditText);
		mPhoneNumAndMailBoxEditText = (EditText) findViewById(R.id.phoneNumAndMailBoxEditText);
		mSubmitSuggestionButton = (Button) findViewById(R.id.submitSuggestionButton);
		setTitleBar();
		setListener();

		// The EditText is attached as obj but the what 1 branch ignores it; queueing defers the
		// keyboard call until after onCreate returns.
		mHandler.sendMessage(mHandler.obtainMessage(1, mSuggestionEditText));
	}

	private void setListener() {

		mSubmitSuggestionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitSuggest();
			}
		});
	}

	private void submitSuggest() {

		// Only an exactly empty string is rejected, so whitespace-only text is sent.
		if (mSuggestionEditText.getText().toString().equals("")) {
			Message message = mHandler.obtainMessage(0, "意见不能为空");
			mHandler.sendMessage(message);
		} else {
			// The request carries the suggestion, the contact text (possibly empty), the session's
			// user name and 0.
			ClientSession
					.getInstance()
					.asynGetResponse(
							new SuggestRequest(SuggestionActivity.this,
									mSuggestionEditText.getText().toString(),
									mPhoneNumAndMailBoxEditText.getText()
											.toString(), ClientSession
											.getInstance().getUserName(), 0),
							new IResponseListener() {

								@Override
								public void onResponse(
										BaseHttpResponse response,
										BaseHttpRequest request,
										ControlRunnable controller) {
									// The response is not inspected; any callback counts as
									// success.
									Message message = mHandler.obtainMessage(0,
											"谢谢您的反馈！");
									mHandler.sendMessage(message);
									finish(mSuggestionEditText);

								}
							});
		}

	}

	private void setTitleBar() {
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText("意见反馈");
		tv.setTextColor(getResources().getColor(R.color.title_text_color));

		LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(mSuggestionEditText);
			}
		});
		TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		// Cancel and OK labels are cleared, leaving only their layouts' own content.
		cancelTextView.setText("");

		LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
		// The OK area is hidden and its listener does nothing, so it takes no action.
		okLinearLayout.setVisibility(View.INVISIBLE);
		okLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		TextView okTextView = (TextView) findViewById(R.id.okTextView);
		okTextView.setText("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one item so the options menu has something to open.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		MyMenu.showMenu(this);
		// Returning false stops the system menu from opening, so only MyMenu's menu appears.
		return false;
	}
}
