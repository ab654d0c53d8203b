/*
 * A dialog that lets the user pick male or female and hands the choice back through listeners the
 * caller supplies. init inflates the layout and wires both buttons and both row layouts to this
 * class's onClick. sexInit, setTitle and the two listener setters each return the dialog, so calls
 * can be chained after getSexDialog. Tapping a row updates mSexString and leaves exactly one radio
 * button checked. OK puts mSexString on the clicked view's tag before calling the OK listener, and
 * both buttons dismiss the dialog afterwards.
 */
package com.sohu.auto.complain.modules.editcomplain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.auto.complain.R;

/**
 * 性别选择
 */
public class SexDialog extends Dialog implements View.OnClickListener
{
    private Context mContext;
    private Button mOkButton;
    private Button mCancelButton;

    private ImageView mTitleImageView;
    private TextView mTitleTextView;
    
    private RadioButton mManRadioButton;
    private RadioButton mWomanRadioButton;
    private RelativeLayout mManLayout;
    private RelativeLayout mWomanLayout;
    
    /**
     * Holds the text passed to the OK listener as the view tag. It stays null until sexInit
     * receives 1 or 2, or until a row is tapped.
     */
    private String mSexString; //性别字符串
    
    /**
     * Optional. When it is null, OK only dismisses the dialog and the tag is not set.
     */
    private View.OnClickListener mOkOnClickListener;
    private View.OnClickListener mCancelOnClickListener;
    
    /**
     * Constructor
     * @param context 
     * @param theme 
     */
    protected SexDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Constructor
     * @param context
     * @param cancelable
     * @param cancelListener
     */
    protected SexDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Constructor
     * @param context
     */
    protected SexDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * init
     * @param context
     */
    private void init(Context context)
    {
        mContext = context;
        // setContentView has to run before the findViewById calls below, because they look up
        // views inside this layout.
        setContentView(R.layout.dialog_sex);
        
        mOkButton = (Button) findViewById(R.id.okButton);
        mOkButton.setOnClickListener(this);
        
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(this);
        
        mTitleImageView = (ImageView) findViewById(R.id.titleImageView);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        
        mManRadioButton = (RadioButton) findViewById(R.id.manRadioButton);
        mWomanRadioButton = (RadioButton) findViewById(R.id.womanRadioButton);
        mManLayout = (RelativeLayout) findViewById(R.id.manLayout);
        // The row layouts are registered with onClick. The radio buttons themselves get no
        // listener here, so selection changes made here go through the row branches of onClick.
        mManLayout.setOnClickListener(this);
        mWomanLayout = (RelativeLayout) findViewById(R.id.womanLayout);
        mWomanLayout.setOnClickListener(this);
    }
    
    /**
     * getSexDialog
     * @param context
     * @param theme
     * @return
     */
    static public SexDialog getSexDialog(Context context, int theme)
    {
        return new SexDialog(context, theme);
    }
    
    /**
     * 初始化（1：男性，2：女性）
     * @param sex
     * @return
     */
    public SexDialog sexInit(int sex)
    {
        // Values other than 1 or 2 change nothing, so mSexString and the radio buttons stay as
        // they were. For example, sexInit(2) sets the string to the female text and checks only
        // the woman button.
        if (1 == sex)
        {
            mSexString = "男性";
            mManRadioButton.setChecked(true);
            mWomanRadioButton.setChecked(false);
        }
        else if (2 == sex)
        {
            mSexString = "女性";
            mManRadioButton.setChecked(false);
            mWomanRadioButton.setChecked(true);
        }
    
        return this;
    }
    
    /**
     * 
     * @param onOkClickListener
     * @return
     */
    public SexDialog setOkButton(final View.OnClickListener onOkClickListener)
    {
        mOkOnClickListener = onOkClickListener;
        
        return this;
    }
    
    /**
     * 
     * @param onCancelClickListener
     * @return
     */
    public SexDialog setCancelButton(final View.OnClickListener onCancelClickListener)
    {
        mCancelOnClickListener = onCancelClickListener;
        
        return this;
    }
    
    /**
     * 设置标题
     * @param titleImageId
     * @param titleString
     * @return
     */
    public SexDialog setTitle(int titleImageId, String titleString)
    {
        // -1 keeps the layout's image and null keeps the layout's text, so the image and the text
        // can each be set alone.
        if (-1 != titleImageId)
        {
            mTitleImageView.setImageResource(titleImageId);
        }
        
        if (null != titleString)
        {
            mTitleTextView.setText(titleString);
        }
        
        return this;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.okButton:
                if (null != mOkOnClickListener)
                {
                    // The selected sex reaches the listener as the tag of the OK button, so the
                    // listener gets it through v.getTag().
                    v.setTag(mSexString);
                    mOkOnClickListener.onClick(v);
                }
                
                // Dismiss runs whether or not a listener was set, and only after the listener has
                // returned.
                dismiss();
                break;
                
            case R.id.cancelButton:
                if (null != mCancelOnClickListener)
                {
                    mCancelOnClickListener.onClick(v);
                }
                
                dismiss();
                break;    
                
            case R.id.manLayout: //男性
                mSexString = "男性";
                // The check skips re-setting a row that is already chosen, but the string is
                // refreshed either way.
                if (!mManRadioButton.isChecked())
                {
                    mManRadioButton.setChecked(true);
                    mWomanRadioButton.setChecked(false);
                }
                break;
                
            case R.id.womanLayout: //女性
                mSexString = "女性";
                if (!mWomanRadioButton.isChecked())
                {
                    mManRadioButton.setChecked(false);
                    mWomanRadioButton.setChecked(true);
                }
                break;
                
            default:
                break;
        }
    }
}
