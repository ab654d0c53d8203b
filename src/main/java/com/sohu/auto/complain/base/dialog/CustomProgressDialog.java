/*
 * Shows download progress as a bar plus a percentage label, with optional title and OK/cancel
 * panels that start hidden. setMessage sets the bar's progress at once and posts the value to
 * mHandler. The handler recomputes the label from the bar's max when the message is handled, on
 * the Looper thread the dialog was built on. setProgressMax belongs before progress updates, since
 * the label divides by the max. Buttons and the back key run their stored listener and then
 * dismiss, and every setter returns this for chaining.
 */
package com.sohu.auto.complain.base.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.auto.complain.R;

/**
 * 下载框
 */
public class CustomProgressDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext = null;

    private Button mOkButton;
    private Button mCancelButton;
    private TextView mMessageTextView;
    private ProgressBar mMessageProgressBar;
    private ImageView mTitleImageView;
    private TextView mTitleTextView;

    private LinearLayout mTitleLinearLayout;
    private LinearLayout mOkLinearLayout;
    private LinearLayout mCancelLinearLayout;

    /**
     * Run before the dialog dismisses itself; null means the button only dismisses. The cancel
     * listener is also run by the back key.
     */
    private View.OnClickListener mOkOnClickListener;
    private View.OnClickListener mCancelOnClickListener;

    /**
     * Bound to the constructing thread's Looper at field initialisation; only what 0 is handled,
     * and any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Integer arithmetic truncates: progress 1 with max 3 reads 33%. The max must be
            // nonzero, and it is read when the message is handled, not when it was sent.
            switch (msg.what) {
            case 0:
                // obj is the boxed progress from setMessage, shown as a share of the bar's max:
                // with max 200 and progress 50 the bar is a quarter full and reads 25%.
                mMessageTextView.setText((Integer) msg.obj * 100 / mMessageProgressBar.getMax() + "%");
                break;
            default:
                break;
            }

            // Returning false lets the Handler fall through to its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected CustomProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    protected CustomProgressDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化界面控件
     */
    private void init(Context context) {
        mContext = context;
        setContentView(R.layout.dialog_custom_progress);

        mOkButton = (Button) findViewById(R.id.okButton);
        mOkButton.setOnClickListener(this);
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(this);

        mMessageProgressBar = (ProgressBar) findViewById(R.id.messageProgressBar);
        mMessageTextView = (TextView) findViewById(R.id.messageTextView);

        mTitleImageView = (ImageView) findViewById(R.id.titleImageView);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);

        mTitleLinearLayout = (LinearLayout) findViewById(R.id.titleLayout);
        mTitleLinearLayout.setVisibility(View.GONE);
        mOkLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
        mOkLinearLayout.setVisibility(View.GONE);
        mCancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
        mCancelLinearLayout.setVisibility(View.GONE);
    }

    /**
     * 获取下载框
     */
    public static CustomProgressDialog getCustomProgressDialog(Context context, int theme) {
        return new CustomProgressDialog(context, theme);
    }

    /**
     * 设置提示消息
     * 
     * @param progress
     */
    public CustomProgressDialog setMessage(int progress) {
        // The bar is updated directly in the caller's thread; only the percentage label goes
        // through mHandler.
        mMessageProgressBar.setProgress(progress);

        // 子线程发送进度到主线程
        Message message = mHandler.obtainMessage(0, progress);
        mHandler.sendMessage(message);
        return this;
    }

    /**
     * 设置下载进度最大值
     * 
     * @param max
     */
    public CustomProgressDialog setProgressMax(int max) {
        // A max changed while a progress message is still queued is the one that message's label
        // divides by.
        mMessageProgressBar.setMax(max);
        return this;
    }

    /**
     * 设置OK按钮图片或OnClickListener
     * 
     * @param okString
     * @param imageId
     * @param onOkClickListener
     */
    public CustomProgressDialog setOkButton(String okString, int imageId, View.OnClickListener onOkClickListener) {
        // A null string, image id -1 or null listener leaves that part unchanged, and any one
        // supplied shows the OK panel.
        if (okString != null) {
            mOkButton.setText(okString);
            if (mOkLinearLayout.getVisibility() != View.VISIBLE) {
                mOkLinearLayout.setVisibility(View.VISIBLE);
            }
        }
        if (-1 != imageId) {
            mOkButton.setBackgroundResource(imageId);
            if (mOkLinearLayout.getVisibility() != View.VISIBLE) {
                mOkLinearLayout.setVisibility(View.VISIBLE);
            }
        }
        if (onOkClickListener != null) {
            mOkOnClickListener = onOkClickListener;
            if (mOkLinearLayout.getVisibility() != View.VISIBLE) {
                mOkLinearLayout.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * 设置cancel按钮图片或OnClickListener
     * 
     * @param cancelString
     * @param imageId
     * @param onCancelClickListener
     */
    public CustomProgressDialog setCancelButton(String cancelString, int imageId,
            View.OnClickListener onCancelClickListener) {
        // Same rules as setOkButton, applied to the cancel panel; this listener is also what the
        // back key runs.
        if (cancelString != null) {
            mCancelButton.setText(cancelString);
            if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
                mCancelLinearLayout.setVisibility(View.VISIBLE);
            }
        }
        if (-1 != imageId) {
            mCancelButton.setBackgroundResource(imageId);
            if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
                mCancelLinearLayout.setVisibility(View.VISIBLE);
            }
        }
        if (onCancelClickListener != null) {
            mCancelOnClickListener = onCancelClickListener;
            if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
                mCancelLinearLayout.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * 设置Title图片或String
     * 
     * @param titleImageId
     * @param titleString
     */
    public CustomProgressDialog setTitle(int titleImageId, String titleString) {
        // Either an image id other than -1 or a non-null string shows the title panel.
        if (-1 != titleImageId) {
            mTitleImageView.setImageResource(titleImageId);
            mTitleLinearLayout.setVisibility(View.VISIBLE);
        }
        if (titleString != null) {
            mTitleTextView.setText(titleString);
            mTitleLinearLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // The caller's listener runs first, then the dialog closes even when no listener was set.
        switch (v.getId()) {
        case R.id.okButton:
            if (mOkOnClickListener != null) {
                mOkOnClickListener.onClick(v);
            }
            this.dismiss();
            break;
        case R.id.cancelButton:
            if (mCancelOnClickListener != null) {
                mCancelOnClickListener.onClick(v);
            }
            this.dismiss();
            break;
        default:
            break;
        }
    }

    /* 为返回键绑定监听事件 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key after calling super. On back, the cancel listener gets
        // mCancelButton as its view, then the dialog is dismissed.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mCancelOnClickListener) {
                mCancelOnClickListener.onClick(mCancelButton);
            }

            this.dismiss();
        }
        return false;
    }

}
