/*
 * Shows a verification image fetched from the server and lets the user type its code. OK returns
 * the code, the cookie that came with the image and the caller's position as a result. The image
 * is fetched on create and again whenever the refresh button is tapped. The response callback
 * stores the cookie text in a hidden TextView and posts the bitmap as message 1, so the main
 * thread sets it on the image view.
 */
package com.sohu.auto.complain.modules.editcomplain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.protocol.complain.BitmapQueryRequest;
import com.sohu.auto.complain.protocol.complain.BitmapQueryResponse;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

/**
 * 验证码
 *
 */
public class VerificationCodeActivity extends BaseActivity {

	private LinearLayout mLayoutEdit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verification_code);
		mLayoutEdit = (LinearLayout)findViewById(R.id.layout_edit);
		// Index supplied by the caller, handed back unchanged as "carindex" so the caller can
		// match the code to its entry.
		mPosition = getIntent().getIntExtra("position", 0);
		mVCodeEditText = (EditText) findViewById(R.id.verificationCodeEditText);
		
		mVCodeEditText.setFilters(new InputFilter[]{new InputFilter(){

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				String result = source.toString();
				// Only a source equal to exactly "\n" is dropped, so pressing Enter inserts
				// nothing, while pasted "ab\n" passes through unchanged.
				if(result.equals("\n")){
					return "";
				}else{
					return source;
				}
			}

		}});
		mVCodeImageView = (ImageView) findViewById(R.id.verificationCodeImageView);
		mVCodeButton = (Button) findViewById(R.id.verificationCodeButton);
		mVCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getYZMImage("http://complain.example/view/validateCode.ac");
			}
		});
		// A hidden TextView added to the layout holds the cookie from the time the image response
		// arrives until onClickOk reads it.
		cookieView = new TextView(mLayoutEdit.getContext());
		cookieView.setVisibility(View.GONE);
		mLayoutEdit.addView(cookieView);
		getYZMImage("http://complain.example/view/validateCode.ac");
	}

	/**
	 * 获取验证码图片
	 * 
	 * @param url
	 */
	private void getYZMImage(String url) {
		BitmapQueryRequest get = new BitmapQueryRequest(url);
		ClientSession.getInstance().asynGetResponse(get,
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						BitmapQueryResponse resp = (BitmapQueryResponse) response;
						// The cookie is written before the bitmap message is posted, and each
						// refresh overwrites it with the cookie from the newest response.
						if (cookieView != null) {
							cookieView.setText(resp.cookie);
						}
						Message m = handler.obtainMessage(1, resp.bitmap);
						handler.sendMessage(m);
					}
				});
	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mYZMbitmap != null)
					mVCodeImageView.setImageBitmap(mYZMbitmap);
				break;
			case 1:
				// Message 1 carries the downloaded bitmap in obj.
				mVCodeImageView.setImageBitmap((Bitmap) msg.obj);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 确定
	 * 
	 * @param view
	 */
	public void onClickOk(View view) {
		// An empty code shows a notice dialog and keeps the screen open; the dialog's OK listener
		// does nothing further.
		if (mVCodeEditText.getText().toString().length() != 0) {
			Intent intent = new Intent();
			Bundle bunde = new Bundle();
			bunde.putString("veriCodeValue", mVCodeEditText.getText().toString());
			// The cookie is read from the hidden view, so it belongs to the most recently received
			// image.
			bunde.putString("cookieValue",cookieView.getText().toString());
			bunde.putInt("carindex", mPosition);
			intent.putExtras(bunde);
			setResult(RESULT_OK, intent);
			finish(mVCodeEditText);
		} else {
			CustomAlertDialog.getCustomAlertDialog(this,R.style.CustomDialog).
			setTitle(-1,"温馨提示").
			setMessage(mContext.getString(R.string.verification_code_no_empty)).
			setOkButton(null, -1, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
				}
			}).show();
		}
	}

	/**
	 * 取消
	 * 
	 * @param view
	 */
	public void onClickCancel(View view) {
		// Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED.
		finish(mVCodeEditText);
	}

	private TextView cookieView;
	private Button mVCodeButton;
	private ImageView mVCodeImageView;
	private EditText mVCodeEditText;
	private Bitmap mYZMbitmap;
	private int mPosition;
}
