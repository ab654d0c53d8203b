/*
 * Shows a list of strings in a dialog and closes it on the first item tap, OK tap, cancel tap or
 * back key, each after running its stored listener. Unlike CustomAlertDialog, every setter here
 * changes the views immediately on the calling thread instead of posting to a Handler. setMessage
 * binds a new CustomListAdapter to the LinearLayoutForListView and routes item clicks through
 * mOnItemClickListener. That listener forwards to whatever setOnItemClickListener stored, so the
 * item callback may be set before or after the list. Title and button panels start hidden and
 * appear once configured.
 */
package com.sohu.auto.complain.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.dialog.adapter.CustomListAdapter;
import com.sohu.auto.complain.base.view.LinearLayoutForListView;

import java.util.List;

/**
 * ListView提示框
 */
public class CustomListDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext = null;

    private Button mOkButton;
    private Button mCancelButton;
    private LinearLayoutForListView mMessageListView;
    private LinearLayout mListViewLinearLayout;
    private ImageView mTitleImageView;
    private TextView mTitleTextView;

    private LinearLayout mTitleLinearLayout;
    private LinearLayout mOkLinearLayout;
    private LinearLayout mCancelLinearLayout;

    private View.OnClickListener mOkOnClickListener;
    private View.OnClickListener mCancelOnClickListener;

    /**
     * Caller's item callback, read at click time by mOnItemClickListener; null means an item tap
     * only dismisses.
     */
    private View.OnClickListener mListViewOnClickListener;

    /**
     * Replaced by a fresh adapter on every setMessage call.
     */
    private CustomListAdapter mCustomListAdapter;

    protected CustomListDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected CustomListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    protected CustomListDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化界面控件
     */
    private void init(Context context) {
        mContext = context;
        setContentView(R.layout.dialog_custom_list);

        mOkButton = (Button) findViewById(R.id.okButton);
        mOkButton.setOnClickListener(this);
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(this);

        mMessageListView = (LinearLayoutForListView) findViewById(R.id.messageListView);
        mListViewLinearLayout = (LinearLayout) findViewById(R.id.listViewLinearLayout);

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
    public static CustomListDialog getCustomListDialog(Context context, int theme) {
        return new CustomListDialog(context, theme);
    }

    /**
     * 设置提示消息
     * 
     * @param stringList
     */
    public CustomListDialog setMessage(List<String> stringList) {
        // A null list fails fast here, before the layout or adapter is touched.
        if (stringList == null) {
            throw new NullPointerException();
        }

        // More than four items fixes the container at 205 dip, converted to pixels for the device;
        // with four or fewer the layout's own height is kept. The height is never reset, so a
        // later list of three still sits in the 205 dip box.
        if (stringList.size() > 4) {
            ViewGroup.LayoutParams layoutParams = mListViewLinearLayout.getLayoutParams();
            layoutParams.height = ComplainApplication.dipToPx(mContext, 205);
            mListViewLinearLayout.setLayoutParams(layoutParams);
        }

        mCustomListAdapter = new CustomListAdapter(mContext, stringList);
        // Items report to the internal forwarder rather than straight to the caller, which is what
        // makes every item tap dismiss the dialog.
        mMessageListView.setOnclickLinstener(mOnItemClickListener);
        mMessageListView.setAdapter(mCustomListAdapter);

        return this;
    }

    /**
     * Item选中监听事件；
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListViewOnClickListener != null) {
                mListViewOnClickListener.onClick(v);
            }
            CustomListDialog.this.dismiss();
        }
    };

    /**
     * 设置提示消息的监听事件
     * 
     * @param clickListener
     */
    public CustomListDialog setOnItemClickListener(View.OnClickListener clickListener) {
        // Only stored; it takes effect on the next item tap, whether or not setMessage has been
        // called yet.
        mListViewOnClickListener = clickListener;
        return this;
    }

    /**
     * 设置OK按钮图片或OnClickListener
     * 
     * @param okString
     * @param imageId
     * @param onOkClickListener
     */
    public CustomListDialog setOkButton(String okString, int imageId, View.OnClickListener onOkClickListener) {
        // Text, image and listener are each optional: a null string, image id -1 or null listener
        // leaves that part unchanged, and any one of them shows the OK panel. For example
        // setOkButton(null, -1, l) shows the panel with the layout's text and background.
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
    public CustomListDialog setCancelButton(String cancelString, int imageId,
            View.OnClickListener onCancelClickListener) {
        // Same rules as setOkButton, applied to the cancel panel; the listener stored here is also
        // run by the back key.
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
    public CustomListDialog setTitle(int titleImageId, String titleString) {
        // Either an image id other than -1 or a non-null string shows the title panel; with both
        // skipped it stays as it was.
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
        // The caller's listener runs first, then the dialog closes whether or not a listener was
        // set.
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
        // Returns false for every key after calling super. On back, the cancel listener is called
        // with mCancelButton as its view and the dialog is dismissed.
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
