/*
 * Lets the user either open one complaint by typing its numeric order number, or narrow the
 * complaint list by brand, series and complaint type while a count of matching complaints updates.
 * Picker activities return their choice through onActivityResult (request code 0 for brand, 1 for
 * series, 2 for type), which updates the selection fields and labels and then runs
 * searchComplainByModel again. Network callbacks write mComplains and mTotal and post to mHandler,
 * which shows toasts (what 0), refreshes the red count label (what 1) or shows a dialog (what 2).
 * The See button passes the current filters, count and loaded page to
 * ClassifySearchResultActivity.
 */
package com.sohu.auto.complain.modules.ordersearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.modules.editcomplain.ModelActivity;
import com.sohu.auto.complain.modules.editcomplain.SeriesActivity;
import com.sohu.auto.complain.protocol.complain.ComplainDetailRequest;
import com.sohu.auto.complain.protocol.complain.ComplainDetailResponse;
import com.sohu.auto.complain.protocol.complain.ComplainListRequest;
import com.sohu.auto.complain.protocol.complain.ComplainListResponse;
import com.sohu.auto.complain.utils.ValidateOperator;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ClassifySearchActivity extends BaseActivity
{
    private Button mSearchButton;
    private ImageView mClearOrderImageView;
    private EditText mOrderEditText;
    private RelativeLayout mBrandLayout;
    private TextView mBrandTextView;
    private RelativeLayout mSeriesLayout;
    private TextView mSeriesTextView;
    private RelativeLayout mComplainTypeLayout;
    private TextView mComplainTypeTextView;
    private TextView mSearchResultNumTextView;
    private Button mSeeButton;
    private Button mResetButton;

    /**
     * Brand selection, set by the brand picker (code 0) or echoed back by the series picker (code
     * 1) and cleared by Reset. It is forwarded to SeriesActivity and used as a filter in the list
     * request.
     */
    private int mBrandPosition;
    private String mBrandIdString;
    private String mBrandNameString;
    private String mSeriesNameString;
    private String mSeriesIdString;

    /**
     * Complaint-type filter as a 1-based index string, or null for all types; picker position 2
     * becomes "3".
     */
    private String mProblems;

    /**
     * Count shown in the result label: the response's total, or unfinish + finish when total is 0.
     */
    private int mTotal;

    /**
     * Complaints from the latest list query; set to null when the query fails with error 100005.
     */
    private ArrayList<Complain> mComplains;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_classify_search);
        // Views must be bound before the first query, because its callback updates
        // mSearchResultNumTextView through mHandler.
        init(getBaseContext());
        // First query with every filter null, so the label starts with the count across all
        // complaints.
        searchComplainByModel();
    }

    private void init(Context context)
    {
        mSearchButton = (Button) findViewById(R.id.searchButton);
        mClearOrderImageView = (ImageView) findViewById(R.id.clearOrderImageView);
        mClearOrderImageView.setVisibility(View.INVISIBLE);
        mOrderEditText = (EditText) findViewById(R.id.orderEditText);
        mBrandLayout = (RelativeLayout) findViewById(R.id.brandLayout);
        mBrandTextView = (TextView) findViewById(R.id.brandTextView);
        mSeriesLayout = (RelativeLayout) findViewById(R.id.seriesLayout);
        mSeriesTextView = (TextView) findViewById(R.id.seriesTextView);
        mComplainTypeLayout = (RelativeLayout) findViewById(R.id.complainTypeLayout);
        mComplainTypeTextView = (TextView) findViewById(R.id.complainTypeTextView);
        mSearchResultNumTextView = (TextView) findViewById(R.id.searchResultNumTextView);
        mSeeButton = (Button) findViewById(R.id.seeButton);
        mResetButton = (Button) findViewById(R.id.resetButton);
        setTitleBar();
        setListener();
    }

    private void setListener()
    {
        mSearchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getComplainDetail();
            }
        });
        mClearOrderImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mOrderEditText.setText("");
            }
        });
        mBrandLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ClassifySearchActivity.this, ModelActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        mSeriesLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Series depends on a brand: checkInfo blocks the picker and shows a toast while
                // the brand label is empty.
                if (checkInfo(1))
                {
                    Intent intent = new Intent(ClassifySearchActivity.this, SeriesActivity.class);
                    intent.putExtra("brandPosition", mBrandPosition);
                    intent.putExtra("brandIdString", mBrandIdString);
                    intent.putExtra("brandNameString", mBrandNameString);
                    startActivityForResult(intent, 1);
                }
            }
        });
        mComplainTypeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The type picker is also gated on a brand having been chosen.
                if (checkInfo(0))
                {
                    Intent intent = new Intent(ClassifySearchActivity.this,
                            ComplainTypeActivity.class);
                    startActivityForResult(intent, 2);
                }
            }
        });
        mSeeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(mContext, "ts_query_home_immediately_check", "button");
                // Decides by the label text, not by mTotal; the text is "0" after Reset or when
                // the last query found nothing.
                if (mSearchResultNumTextView.getText().toString().equals("0"))
                {
                    Message message = mHandler.obtainMessage(0, "未找到满足条件的投诉案例");
                    mHandler.sendMessage(message);
                }
                else
                {

                    Intent intent = new Intent(ClassifySearchActivity.this,
                            ClassifySearchResultActivity.class);
                    intent.putExtra("Complains", mComplains);
                    intent.putExtra("BrandId", mBrandIdString);
                    intent.putExtra("SerieId", mSeriesIdString);
                    intent.putExtra("Total", mTotal);
                    intent.putExtra("Problems", mProblems);
                    // The id of the last loaded complaint goes under "mLastid"; Integer.valueOf
                    // throws NumberFormatException if that id is not numeric.
                    intent.putExtra("mLastid", Integer.valueOf(mComplains.get(mComplains.size() - 1).id));
                    if (mBrandNameString != null && !mBrandNameString.equals(""))
                    {
                        // The keyword drops the first character of the brand name (as the brand
                        // label does), then appends series and type joined by "-". Brand "xFoo",
                        // series "Bar" and type "Baz" give "Foo-Bar-Baz".
                        String keyword = mBrandNameString.substring(1);
                        if (mSeriesNameString != null)
                        {
                            keyword += "-" + mSeriesNameString;
                        }
                        if (mComplainTypeTextView.getText().toString().length() > 0)
                        {
                            keyword += "-" + mComplainTypeTextView.getText().toString();
                        }
                        intent.putExtra("keyword", keyword);
                    }
                    else
                    {
                        // With no brand chosen, a fixed label meaning "all" is sent instead of a
                        // built keyword.
                        intent.putExtra("keyword", "所有");
                    }
                    intent.putExtra("title", "投诉查询结果");
                    startActivity(intent);
                }
            }
        });
        mResetButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mOrderEditText.setText("");
                // Clears the brand and series selection and both labels so that later pickers and
                // queries start unfiltered.
                mBrandPosition = 0;
                mBrandIdString = null;
                mBrandNameString = null;
                mBrandTextView.setText("");
                mSeriesIdString = null;
                mSeriesNameString = null;
                mSeriesTextView.setText("");
                mComplainTypeTextView.setText("");
                // Setting the label to "0" without re-querying makes See show the not-found toast
                // until a new selection runs a query.
                mSearchResultNumTextView.setText("0");
            }
        });

        mOrderEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The clear icon is visible only while the order field has text, so it hides again
                // after a tap empties the field.
                if ("".equals(mOrderEditText.getText().toString()))
                {
                    mClearOrderImageView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    mClearOrderImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        mOrderEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    MobclickAgent.onEvent(mContext, "ts_query_home_edit_order_number", "button");
                }
            }
        });

    }

    private void getComplainDetail()
    {
        // Checks run in order: empty input first, then digits-only via ValidateOperator.isDigit. A
        // request is sent only when both pass.
        if (mOrderEditText.getText().toString().equals(""))
        {
            Message message = mHandler.obtainMessage(0, "请输入您的投诉单号");
            mHandler.sendMessage(message);
        }
        else if (!ValidateOperator.isDigit(mOrderEditText.getText().toString()))
        {
            Message message = mHandler.obtainMessage(0, "输入单号格式有误");
            mHandler.sendMessage(message);
        }
        else
        {

            // Captured as final for the callback, which copies it onto the returned Complain
            // before passing it to ComplainDetailsActivity.
            final String id = mOrderEditText.getText().toString();
            ComplainDetailRequest request = new ComplainDetailRequest(id);
            ClientSession.getInstance().asynGetResponse(request, new IResponseListener()
            {
                @Override
                public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                        ControlRunnable runnable)
                {
                    // The cast assumes the session returns a ComplainDetailResponse for a
                    // ComplainDetailRequest.
                    ComplainDetailResponse complainDetailResponse = (ComplainDetailResponse) response;
                    Intent intent = new Intent(mContext, ComplainDetailsActivity.class);
                    complainDetailResponse.mComplain.id = id;
                    intent.putExtra("Complain", complainDetailResponse.mComplain);
                    startActivity(intent);
                }

            }, new IErrorListener()
            {
                @Override
                public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable)
                {
                    if (error != null)
                    {
                        // Error type 1002 is shown as "order number does not exist"; other errors
                        // show the server's description, and a null error shows nothing.
                        if (error.getErrorType() == 1002)
                        {
                            Message message = mHandler.obtainMessage(0, "投诉单号不存在");
                            mHandler.sendMessage(message);
                        }
                        else
                        {
                            Message message = mHandler.obtainMessage(0, error.getErrorDesc());
                            mHandler.sendMessage(message);
                        }

                    }
                }
            });
        }
    }

    private void searchComplainByModel()
    {
        // Requests 20 items with -1 as the last argument. Null brand, series or problems leave
        // that filter unset.
        ComplainListRequest request = new ComplainListRequest(mBrandIdString, mSeriesIdString,
                mProblems, 20, -1);
        ClientSession.getInstance().asynGetResponse(request, new IResponseListener()
        {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable)
            {
                ComplainListResponse complainListResponse = (ComplainListResponse) response;
                mComplains = complainListResponse.complains;
                mTotal = complainListResponse.total;
                // Fallback count: with total 0, unfinish 3 and finish 5, the label shows 8.
                if (mTotal == 0)
                {
                    mTotal = complainListResponse.unfinish + complainListResponse.finish;
                }

                // The label is not touched here; the callback posts what 1 and mHandler updates
                // the view on the thread that owns its looper.
                mHandler.sendEmptyMessage(1);
            }
        }, new IErrorListener()
        {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable)
            {
                if (error != null)
                {
                    // Error 100005 is handled as an empty result: the list is cleared and the
                    // label is set to 0 instead of showing a toast.
                    if (error.getErrorType() == 100005)
                    {
                        mComplains = null;
                        mTotal = 0;
                        mHandler.sendEmptyMessage(1);
                    }
                    else
                    {
                        // Any other non-null error only shows a toast, so mComplains and mTotal
                        // keep their previous values.
                        Message message = mHandler.obtainMessage(0, error.getErrorDesc());
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Maps error types to messages: 100005 to the empty text, 100001 through 100003 to network,
     * 100010 to client network, 100303 or 100305 to limit, and ERROR_SERVER to server. 100009 and
     * any other type use the server's own description. Checks run top to bottom, so the first
     * match wins.
     */
    public String getErrorDesc(ErrorResponse error)
    {
        if (error.getErrorType() == 100005)
            return getResString(R.string.err_null);
        else if (error.getErrorType() == 100009)
            return error.getErrorDesc();
        else if (error.getErrorType() >= 100001
                && error.getErrorType() <= 100003)
            return getResString(R.string.err_net);
        else if (error.getErrorType() == 100010)
            return getResString(R.string.err_client_net);
        else if (error.getErrorType() == 100303
                || error.getErrorType() == 100305)
            return getResString(R.string.err_limite);
        else if (error.getErrorType() == ErrorResponse.ERROR_SERVER)
            return getResString(R.string.err_server);
        else
            return error.getErrorDesc();
    }

    private void setTitleBar()
    {
        // Sets up the shared title bar: a visible cancel area with empty text, and a hidden ok
        // area whose click does nothing.
        final TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("分类查询");
        titleTextView.setTextColor(getResources().getColor(R.color.title_text_color));

        LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
        cancelLinearLayout.setVisibility(View.VISIBLE);
        cancelLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel hands the order EditText to the BaseActivity finish overload instead of
                // calling plain finish().
                finish(mOrderEditText);
            }
        });

        TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
        cancelTextView.setText("");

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

    /**
     * Created in a field initializer on the thread building the activity, so messages are handled
     * on that thread's looper. Every code is posted from a network callback or a click.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 0:
                // msg.obj must be a String for what 0 and what 2; any other type fails the cast.
                CustomToast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // Shows mTotal as written by the latest successful or 100005 callback.
                mSearchResultNumTextView.setText(String.valueOf(mTotal));
                mSearchResultNumTextView.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                break;
            case 2:
                CustomAlertDialog
                        .getCustomAlertDialog(ClassifySearchActivity.this, R.style.CustomDialog)
                        .setTitle(-1, "温馨提示")
                        .setMessage((String) msg.obj)
                        .setOkButton(null, -1, new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                            }
                        }).show();
                break;
            default:
                break;
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes match the pickers started in setListener: 0 brand, 1 series, 2 complaint
        // type. Results other than RESULT_OK leave all state unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
        case 0:
            switch (resultCode)
            {
            case Activity.RESULT_OK:
                // On RESULT_OK, data is assumed non-null and to carry extras; otherwise
                // getExtras() throws a NullPointerException.
                mBrandPosition = data.getExtras().getInt("brandPosition");
                mBrandIdString = data.getExtras().getString("brandIdString");
                mBrandNameString = data.getExtras().getString("brandNameString");
                // A new brand invalidates the earlier series and type, so both are cleared before
                // re-querying with the brand alone.
                mSeriesIdString = null;
                mSeriesNameString = null;
                mProblems = null;
                // The label drops the first character of the returned name, the same way the See
                // keyword does.
                mBrandTextView.setText(mBrandNameString.substring(1));
                mSeriesTextView.setText("");
                mComplainTypeTextView.setText("");
                searchComplainByModel();
                break;
            default:
                break;
            }
            break;
        case 1:
            switch (resultCode)
            {
            case Activity.RESULT_OK:
                mSeriesIdString = data.getExtras().getString("seriesIdString");
                mSeriesNameString = data.getExtras().getString("seriesNameString");
                // The series picker also returns brand fields, which overwrite the stored brand;
                // the brand label is not changed here.
                mBrandPosition = data.getExtras().getInt("brandPosition");
                mBrandIdString = data.getExtras().getString("brandIdString");
                mBrandNameString = data.getExtras().getString("brandNameString");
                mSeriesTextView.setText(mSeriesNameString);
                searchComplainByModel();
                break;
            default:
                break;
            }
            break;
        case 2:
            switch (resultCode)
            {
            case Activity.RESULT_OK:
                int position = data.getExtras().getInt("position");
                // Position -1 means all types: mProblems becomes null and the label shows the
                // all-types text. Otherwise position 0 sends "1" and the label shows element 0 of
                // the application's question-group list.
                if (position != -1)
                {
                    mProblems = String.valueOf(position + 1);
                    mComplainTypeTextView.setText(mMyComplainApplication.mQuestionGroupList
                            .get(position));
                }
                else
                {
                    mProblems = null;
                    mComplainTypeTextView.setText("所有类型");
                }
                // Every successful pick re-runs the count query with the current brand, series and
                // type.
                searchComplainByModel();
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns true only when the brand label is non-empty; otherwise it posts a toast asking for a
     * brand first. It tests the label text rather than mBrandIdString.
     */
    private boolean checkInfo(int flag)
    {
        boolean hasBrand = false;
        if (mBrandTextView.getText().toString().equals(""))
        {
            Message message = mHandler.obtainMessage(0, "请先选择投诉品牌");
            mHandler.sendMessage(message);
        }
        else
        {
            hasBrand = true;
        }
        return hasBrand;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        // Shows the app's own menu, and returning false stops the system options menu from being
        // displayed.
        MyMenu.showMenu(ClassifySearchActivity.this);
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The options menu needs at least one item before the menu key reaches onMenuOpened, which
        // is what brings up MyMenu.
        menu.add("menu");// 必须创建一项

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can record when
        // this screen is shown and left.
        MobclickAgent.onResume(this);
    }

    /**
     * 页面统计
     */
    @Override
    public void onPause()
    {
        // Must stay paired with the onResume call; without it the analytics session for this
        // screen is not closed.
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
