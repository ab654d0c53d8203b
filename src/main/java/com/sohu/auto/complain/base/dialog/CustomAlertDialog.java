/*
 * Builds a confirm-style dialog from a fixed layout whose title, OK and cancel panels start hidden
 * and appear once a setter supplies text, an image or a listener. The text and image setters do
 * not touch views directly. Each packs its arguments into a Bundle and posts a Message to
 * mHandler, whose callback applies them later on the thread whose Looper was current when the
 * dialog was built. Listeners, by contrast, are stored at once. Both buttons and the back key run
 * the stored listener, if any, and then dismiss the dialog, and every setter returns this so calls
 * can be chained.
 */
package com.sohu.auto.complain.base.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.complain.R;

/**
 * 提示框
 */
public class CustomAlertDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext = null;

    private Button mOkButton;
    private Button mCancelButton;
    private TextView mMessageTextView;
    private ImageView mTitleImageView;
    private TextView mTitleTextView;

    private LinearLayout mTitleLinearLayout;
    private LinearLayout mOkLinearLayout;
    private LinearLayout mCancelLinearLayout;

    /**
     * Callbacks run before the dialog dismisses itself; null means the button only dismisses. The
     * cancel callback is also run by the back key.
     */
    private View.OnClickListener mOkOnClickListener;
    private View.OnClickListener mCancelOnClickListener;

    /**
     * Created during field initialisation, after the Dialog constructor and before init, so it
     * binds to the constructing thread's Looper. The what codes 0 to 3 select the message, OK
     * button, cancel button and title updates sent by the four setters below.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                mMessageTextView.setText(msg.getData().getString(UPDATE_MESSAGE_KEY));
                break;
            case 1:
                String okString = msg.getData().getString(UPDATE_OK_BUTTON_STRING_KEY);
                int okImageId = msg.getData().getInt(UPDATE_OK_BUTTON_IMAGE_ID_KEY);

                // Text and image are independent: a null string leaves the text as is, -1 leaves
                // the background as is, and either one alone is enough to show the OK panel.
                if (okString != null) {
                    mOkButton.setText(okString);
                    if (mOkLinearLayout.getVisibility() != View.VISIBLE) {
                        mOkLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                // -1 is the only skip value for image ids; any other id, 0 included, is passed on
                // to setBackgroundResource.
                if (-1 != okImageId) {
                    mOkButton.setBackgroundResource(okImageId);
                    if (mOkLinearLayout.getVisibility() != View.VISIBLE) {
                        mOkLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                String cancelString = msg.getData().getString(UPDATE_CANCEL_BUTTON_STRING_KEY);
                int cancelImageId = msg.getData().getInt(UPDATE_CANCEL_BUTTON_IMAGE_ID_KEY);

                if (cancelString != null) {
                    mCancelButton.setText(cancelString);
                    if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
                        mCancelLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (-1 != cancelImageId) {
                    mCancelButton.setBackgroundResource(cancelImageId);
                    if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
                        mCancelLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                int titleImageId = msg.getData().getInt(UPDATE_TITLE_IMAGE_ID_KEY);
                String titleString = msg.getData().getString(UPDATE_TITLE_STRING_KEY);
                // Unlike the button branches, the title panel is set VISIBLE without first
                // checking its visibility, which has the same effect.
                if (-1 != titleImageId) {
                    mTitleImageView.setImageResource(titleImageId);
                    mTitleLinearLayout.setVisibility(View.VISIBLE);
                }
                if (titleString != null) {
                    mTitleTextView.setText(titleString);
                    mTitleLinearLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }

            // Returning false lets the Handler fall through to its own handleMessage, which this
            // Handler does not override, so nothing further happens.
            return false;
        }
    });

    /**
     * Each setter builds its own Bundle, so the OK and cancel image keys sharing one string value
     * never meet in the same message.
     */
    private static final String UPDATE_MESSAGE_KEY = "messageString";
    private static final String UPDATE_OK_BUTTON_STRING_KEY = "okString";
    private static final String UPDATE_OK_BUTTON_IMAGE_ID_KEY = "imageId";
    private static final String UPDATE_CANCEL_BUTTON_STRING_KEY = "cancelString";
    private static final String UPDATE_CANCEL_BUTTON_IMAGE_ID_KEY = "imageId";
    private static final String UPDATE_TITLE_IMAGE_ID_KEY = "titleImageId";
    private static final String UPDATE_TITLE_STRING_KEY = "titleString";

    /**
     * All three constructors delegate view setup to init; only this one and the static factory are
     * reachable from outside the package and subclasses.
     */
    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected CustomAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    protected CustomAlertDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化界面控件
     */
    private void init(Context context) {
        mContext = context;
        setContentView(R.layout.dialog_custom_alert);

        mOkButton = (Button) findViewById(R.id.okButton);
        mOkButton.setOnClickListener(this);
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(this);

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
     * 获取提示框
     */
    public static CustomAlertDialog getCustomAlertDialog(Context context, int theme) {
        return new CustomAlertDialog(context, theme);
    }

    /**
     * 设置提示消息
     * 
     * @param messageString
     */
    public CustomAlertDialog setMessage(String messageString) {

        // what 0 selects the message branch in mHandler; the text appears when the handler runs,
        // not before this method returns.
        Message message = mHandler.obtainMessage(0);

        Bundle b = new Bundle();
        b.putString(UPDATE_MESSAGE_KEY, messageString);
        message.setData(b);
        mHandler.sendMessage(message);
        return this;
    }

    /**
     * 设置OK按钮图片或OnClickListener
     * 
     * @param okString
     * @param imageId
     * @param onOkClickListener
     */
    public CustomAlertDialog setOkButton(String okString, int imageId, View.OnClickListener onOkClickListener) {
        // The listener and panel visibility take effect immediately, while text and image wait for
        // the posted message; a null listener keeps any listener set earlier.
        if (onOkClickListener != null) {
            mOkOnClickListener = onOkClickListener;
            if (mOkLinearLayout.getVisibility() != View.VISIBLE) {
                mOkLinearLayout.setVisibility(View.VISIBLE);
            }
        }

        // what 1 is the OK branch; imageId is always put into the Bundle, so callers pass -1 to
        // keep the current background.
        Message message = mHandler.obtainMessage(1);

        Bundle b = new Bundle();
        b.putString(UPDATE_OK_BUTTON_STRING_KEY, okString);
        b.putInt(UPDATE_OK_BUTTON_IMAGE_ID_KEY, imageId);
        message.setData(b);
        mHandler.sendMessage(message);
        return this;
    }

    /**
     * 设置cancel按钮图片或OnClickListener
     * 
     * @param cancelString
     * @param imageId
     * @param onCancelClickListener
     */
    public CustomAlertDialog setCancelButton(String cancelString, int imageId,
            View.OnClickListener onCancelClickListener) {
        if (onCancelClickListener != null) {
            mCancelOnClickListener = onCancelClickListener;
            if (mCancelLinearLayout.getVisibility() != View.VISIBLE) {
                mCancelLinearLayout.setVisibility(View.VISIBLE);
            }
        }

        // what 2 is the cancel branch, with the same -1 and null rules as the OK button.
        Message message = mHandler.obtainMessage(2);

        Bundle b = new Bundle();
        b.putString(UPDATE_CANCEL_BUTTON_STRING_KEY, cancelString);
        b.putInt(UPDATE_CANCEL_BUTTON_IMAGE_ID_KEY, imageId);
        message.setData(b);
        mHandler.sendMessage(message);
        return this;
    }

    /**
     * 设置Title图片或String
     * 
     * @param titleImageId
     * @param titleString
     */
    public CustomAlertDialog setTitle(int titleImageId, String titleString) {
        // what 3 is the title branch; for example setTitle(-1, "x") shows the title panel with
        // only the text changed, leaving the image view as the layout defines it.
        Message message = mHandler.obtainMessage(3);

        Bundle b = new Bundle();
        b.putString(UPDATE_TITLE_STRING_KEY, titleString);
        b.putInt(UPDATE_TITLE_IMAGE_ID_KEY, titleImageId);
        message.setData(b);
        mHandler.sendMessage(message);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id: the caller's listener runs first, then the dialog closes whether or
        // not a listener was set.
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
        // super is called but its result is discarded, and this method returns false for every
        // key. On back, the cancel listener receives mCancelButton as its view, so it cannot tell
        // a back press from a cancel tap.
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
