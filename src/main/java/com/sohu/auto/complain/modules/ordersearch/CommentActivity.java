/*
 * Lets the user write a new comment on a complaint or, when a comment id is passed in, a reply to
 * that comment. The button picks one of two paths. Each path turns empty text into a toast through
 * mHandler and stops. Otherwise it sends an async request, and on the response it toasts, sets
 * RESULT_OK and finishes. A new comment returns flag=1 in the result; a reply returns an empty
 * intent. When the screen starts, a handler message brings up the soft keyboard.
 */
package com.sohu.auto.complain.modules.ordersearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.protocol.complain.ComplainCommenRequest;
import com.sohu.auto.complain.protocol.complain.ReplyCommenRequest;
import com.sohu.auto.complain.utils.ToolUtil;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

/**
 * 我的评论
 */
public class CommentActivity extends BaseActivity {
	private EditText mCommentEditText;
	private Button mCommentButton;
	/**
	 * Read from the intent with no null check; both request types send it.
	 */
	private String mComplaintID;
	/**
	 * Null means new-comment mode; a value means reply mode, which changes the button label and
	 * the request sent.
	 */
	private String mCommentID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_comment);

		mComplaintID = (String) getDataFromIntent("ComplaintID");
		if (getDataFromIntent("CommentID") != null) {
			mCommentID = (String) getDataFromIntent("CommentID");
		}

		this.init(getBaseContext());
	}

	private void init(Context context) {
		// 评论内容
		mCommentEditText = (EditText) this.findViewById(R.id.commentEditText);
		mCommentEditText.requestFocus();
		// 评论
		mCommentButton = (Button) this.findViewById(R.id.commentButton);
		if (mCommentID != null) {
			mCommentButton.setText("回复评论");
		}
		this.setTitleBar();
		this.setListener();
		// Posted as a message instead of called inline, so the keyboard request runs after
		// onCreate has finished setting up the layout.
		mHandler.sendMessage(mHandler.obtainMessage(1, mCommentEditText));
	}

	/**
	 * 回复投诉评论
	 */
	private void replyComplainCommen() {
		String content = mCommentEditText.getText().toString();
		// Only a zero-length string is rejected; whitespace-only text is sent.
		if (content.length() == 0) {
			Message message = mHandler.obtainMessage(0, "回复评论内容不能为空");
			mHandler.sendMessage(message);
			return;
		}
		ClientSession.getInstance().asynGetResponse(new ReplyCommenRequest(mComplaintID, mCommentID, mCommentEditText.getText().toString()), new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				// The toast goes through mHandler because this callback is not called from the
				// activity's code itself.
				Message message = mHandler.obtainMessage(0, "回复评论成功");
				mHandler.sendMessage(message);
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				// finish receives the edit text, the same way the cancel button calls it.
				finish(mCommentEditText);
			}
		});
	}

	private void editComplainCommen() {
		String content = mCommentEditText.getText().toString();
		if (content.length() == 0) {
			Message message = mHandler.obtainMessage(0, "评论内容不能为空");
			mHandler.sendMessage(message);
			return;
		}
		// The third argument is sent as an empty string.
		ClientSession.getInstance().asynGetResponse(new ComplainCommenRequest(mComplaintID, mCommentEditText.getText().toString(), ""), new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				Message message = mHandler.obtainMessage(0, "评论成功");
				mHandler.sendMessage(message);
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// flag=1 in the result marks a new comment; the reply path returns no extras.
				b.putInt("flag", 1);
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish(mCommentEditText);
			}

		});
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// what 0 shows msg.obj as a toast and needs a String; what 1 opens the soft keyboard.
			case 0:
				CustomToast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 1:
				ToolUtil.softKeyboard(mContext);
				break;
			}
			return false;
		}
	});

	private void setListener() {
		mCommentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode follows mCommentID, which is fixed in onCreate.
				if (mCommentID != null) {
					replyComplainCommen();
				} else {
					editComplainCommen();
				}

			}
		});
	}

	/**
	 * 设置标题栏
	 */
	private void setTitleBar() {
		// title
		TextView titleTextView = (TextView) this.findViewById(R.id.title_text);
		titleTextView.setText("我的评论");
		titleTextView.setTextColor(this.getResources().getColor(R.color.title_text_color));
		// cancel
		LinearLayout cancelLinearLayout = (LinearLayout) this.findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving this way sets no result, so the caller receives RESULT_CANCELED and does
				// not reload.
				finish(mCommentEditText);
			}
		});
		((TextView) this.findViewById(R.id.cancelTextView)).setText("");

		// ok
		LinearLayout okLinearLayout = (LinearLayout) this.findViewById(R.id.okLinearLayout);
		okLinearLayout.setVisibility(View.INVISIBLE);
		okLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		((TextView) this.findViewById(R.id.okTextView)).setText("");
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Shows the app's own menu and returns false so the system menu panel stays closed.
		MyMenu.showMenu(this);
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is added only so a menu exists for onMenuOpened to intercept.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
}
