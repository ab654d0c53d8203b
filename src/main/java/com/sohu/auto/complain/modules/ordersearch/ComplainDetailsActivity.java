/*
 * Shows one complaint in full. The activity reads a Complain from its launching intent, and init
 * fills the title, order number, date, city, progress percentage, detail text, answers and picture
 * strip before setListener wires the clicks. Most button clicks post a numbered message to
 * mHandler, whose callback opens the progress dialog, the similar-complaints chooser or a toast.
 * The chooser calls searchComplainByModel, which fetches a list asynchronously and opens a results
 * screen. The detail text starts at full length and is cut to two lines in onWindowFocusChanged
 * once its line count is known. mComplain is shared by every handler and must be set before init
 * runs.
 */
package com.sohu.auto.complain.modules.ordersearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.components.UmengSocialService;
import com.sohu.auto.complain.base.dialog.CustomListDialog;
import com.sohu.auto.complain.base.view.CustomHorizontalScrollView;
import com.sohu.auto.complain.base.view.FlatWorkspaceView;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.modules.ordersearch.adapter.DetailsPictureAdapter;
import com.sohu.auto.complain.modules.ordersearch.dialog.ProcessingProgressDialog;
import com.sohu.auto.complain.protocol.complain.ComplainListRequest;
import com.sohu.auto.complain.protocol.complain.ComplainListResponse;
import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 投诉详情
 */
public class ComplainDetailsActivity extends BaseActivity {

    /**
     * Share link template; init replaces the asterisk with the complaint id to form the detail
     * page address used in the share text.
     */
    private static final String TOUSU_DETAILS = "http://complaints.example/tousu*.shtml";
    private FlatWorkspaceView mFlatWorkspaceView;
    private TextView mComplainDetailsTextView;
    private TextView mComplainExpandDetailsTextView;
    private Button mExpandDetailsButton;
    /**
     * The complaint on display, read from the intent under the key Complain. Every listener reads
     * it, onActivityResult updates its commentListTotal, and it is passed on to the picture
     * viewer.
     */
    private Complain mComplain;
    private CustomHorizontalScrollView mCustomHorizontalScrollView;
    /**
     * Assigned on each onCreate and never cleared in this class, so it refers to the most recently
     * created details screen.
     */
    public static ComplainDetailsActivity sInstance;
    /**
     * Index of the last tapped picture, forwarded as the position extra to the big picture screen.
     */
    private int mPosition;
    private DetailsPictureAdapter mDetailsPictureAdapter;
    private TextView mOrderNumTextView;
    private LinearLayout mCommentLayout;
    private LinearLayout mSimilarCommentLayout;
    private LinearLayout mPicGalleryLayout;
    private TextView mOrderDateTextView;
    private TextView mCityTextView;
    private TextView mProgressTextView;
    private TextView mManufacturersAnswerTextView;
    private TextView mComeFromDateTextView;
    private TextView mCommentTextView;
    private TextView mTipsTextView;
    private LinearLayout mSimilarBottomLayout;
    private Button mSimilarButton;
    private Button mProgressButton;
    /**
     * Intent extra: 0 shows the bottom comment bar and 1 shows the similar-complaints bar instead.
     * Any other value leaves both bars as the layout declares them.
     */
    private int mFlag = 0;
    private UmengSocialService mUmengSocialService;
    private ViewGroup mBottomCommentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_complain_details);
        sInstance = this;
        // Both values must be read before init, which depends on mComplain and mFlag.
        this.mComplain = (Complain) getDataFromIntent("Complain");
        this.mFlag = getIntent().getIntExtra("flag", 0);
        init(getBaseContext());
    }

    private void init(Context context) {
        mTipsTextView = (TextView) findViewById(R.id.tipsTextView);
        ComplainApplication.setTextViewBold(mTipsTextView);
        String titleAndUrl;
        // Title prefix: both names give [brand-model], a model alone gives [model], and no usable
        // model gives [brand]. The literal string null counts as missing. For brand A, model B and
        // title T the text is [A-B] T, and the same string starts the share text.
        if (mComplain.modelName != null && !mComplain.modelName.equals("null")) {
            if (null != mComplain.brandName && !mComplain.brandName.equals("null")) {
                mTipsTextView.setText("[" + mComplain.brandName + "-" + mComplain.modelName + "] " + mComplain.title);
                titleAndUrl = "[" + mComplain.brandName + "-" + mComplain.modelName + "] " + mComplain.title;
            } else {
                mTipsTextView.setText("[" + mComplain.modelName + "] " + mComplain.title);
                titleAndUrl = "[" + mComplain.modelName + "] " + mComplain.title;
            }
        } else {
            mTipsTextView.setText("[" + mComplain.brandName + "] " + mComplain.title);
            titleAndUrl = "[" + mComplain.brandName + "] " + mComplain.title;
        }

        // Share text is the title, then the detail address with the id in place of the asterisk,
        // then a download note. The SMS share string resource is passed as the third argument.
        mUmengSocialService = new UmengSocialService(this, titleAndUrl + TOUSU_DETAILS.replace("*", mComplain.id) + "。应用下载地址：http://mobile.example/mainpage/qcts.jsp", getString(R.string.sms_share));

        mOrderNumTextView = (TextView) findViewById(R.id.orderNumberTextView);
        mOrderNumTextView.setText(mComplain.id);
        mOrderDateTextView = (TextView) findViewById(R.id.orderDateTextView);
        mOrderDateTextView.setText(mComplain.field3Time);
        mCityTextView = (TextView) findViewById(R.id.cityTextView);
        mCityTextView.setText(mComplain.city);
        mProgressTextView = (TextView) findViewById(R.id.progressTextView);
        String progress = "0%";
        // Checks run from step six down, so the latest non-empty step time decides. With
        // createTime4 filled and 5 and 6 empty the result is 60%; with only createTime1 filled, or
        // none, it stays 0%.
        if (null != mComplain.createTime6 && !mComplain.createTime6.equals("")) {
            progress = "100%";
        } else if (null != mComplain.createTime5 && !mComplain.createTime5.equals("")) {
            progress = "80%";
        } else if (null != mComplain.createTime4 && !mComplain.createTime4.equals("")) {
            progress = "60%";
        } else if (null != mComplain.createTime3 && !mComplain.createTime3.equals("")) {
            progress = "40%";
        } else if (null != mComplain.createTime2 && !mComplain.createTime2.equals("")) {
            progress = "20%";
        }
        mProgressTextView.setText(progress);
        mProgressButton = (Button) findViewById(R.id.progressButton);
        mComplainDetailsTextView = (TextView) findViewById(R.id.complainDetailsTextView);
        // Turns HTML line breaks into newlines for the TextViews and writes the result back into
        // mComplain. The copy later handed to the picture viewer therefore carries the converted
        // text.
        mComplain.detail = mComplain.detail.replaceAll("<br />", "\n");
        mComplainDetailsTextView.setText(mComplain.detail);

        // Same text with no line limit; it replaces the clamped view when the expand button is
        // pressed.
        mComplainExpandDetailsTextView = (TextView) findViewById(R.id.complainExpandDetailsTextView);
        mComplainExpandDetailsTextView.setText(mComplain.detail);
        mExpandDetailsButton = (Button) findViewById(R.id.expandDetailsButton);
        mManufacturersAnswerTextView = (TextView) findViewById(R.id.manufacturersAnswerTextView);
        mManufacturersAnswerTextView.setText(mComplain.stringField3);
        mComeFromDateTextView = (TextView) findViewById(R.id.comeFromDateTextView);
        mComeFromDateTextView.setText(mComplain.field3Time);
        mCommentTextView = (TextView) findViewById(R.id.commentTextView);
        mSimilarButton = (Button) findViewById(R.id.similarButton);
        mCommentLayout = (LinearLayout) findViewById(R.id.commentLayout);
        mSimilarBottomLayout = (LinearLayout) findViewById(R.id.similarBottomLayout);
        mBottomCommentLayout = (ViewGroup) findViewById(R.id.bottomCommentLayout);
        mSimilarCommentLayout = (LinearLayout) findViewById(R.id.similarCommentLayout);
        // Exactly one bottom bar is shown for flags 0 and 1, matching the comment entry that
        // setListener wires for each.
        if (0 == mFlag) {
            mBottomCommentLayout.setVisibility(View.VISIBLE);
            mSimilarBottomLayout.setVisibility(View.GONE);
        } else if (1 == mFlag) {
            mBottomCommentLayout.setVisibility(View.GONE);
            mSimilarBottomLayout.setVisibility(View.VISIBLE);
        }
        mCustomHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.picHorizontalScrollView);
        mPicGalleryLayout = (LinearLayout) findViewById(R.id.picGalleryLayout);

        // The second answer block stays hidden unless stringField4 holds text other than the
        // literal null. When shown, its author and time get a label prefix and leading spaces.
        if (null != mComplain.stringField4 && !mComplain.stringField4.equals("") && !mComplain.stringField4.equals("null")) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_factory);
            linearLayout.setVisibility(View.VISIBLE);
            TextView manufacturersAnswerTextView = (TextView) findViewById(R.id.manufacturersAnswerTextView2);
            manufacturersAnswerTextView.setText(mComplain.stringField4);
            TextView fieldAuthorTextView2 = (TextView) findViewById(R.id.fieldAuthorTextView2);
            fieldAuthorTextView2.setText("回答者：" + mComplain.field4Author);
            TextView comeFromDateTextView2 = (TextView) findViewById(R.id.comeFromDateTextView2);
            comeFromDateTextView2.setText("  " + mComplain.field4Time);
        }

        // These run last because they use the views and fields assigned above; setListener in
        // particular needs every button already found.
        setTitleBar();
        setGalleryDate();
        setListener();
    }

    private void setListener() {
        mProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress and similar buttons go through mHandler instead of opening dialogs
                // directly. Code 1 selects the progress dialog and code 2 the similar-complaints
                // chooser.
                mHandler.sendEmptyMessage(1);
            }
        });
        mExpandDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is driven by the clamped view's visibility. Visible means collapsed,
                // so it swaps to the full view and relabels the button as collapse; gone means
                // expanded, so it swaps back.
                if (mComplainDetailsTextView.getVisibility() == View.VISIBLE) {
                    mExpandDetailsButton.setText("收起投诉详情");
                    mComplainDetailsTextView.setVisibility(View.GONE);
                    mComplainExpandDetailsTextView.setVisibility(View.VISIBLE);
                } else if (View.GONE == mComplainDetailsTextView.getVisibility()) {
                    mExpandDetailsButton.setText("展开投诉详情");
                    mComplainDetailsTextView.setVisibility(View.VISIBLE);
                    mComplainExpandDetailsTextView.setVisibility(View.GONE);
                }
            }
        });
        mSimilarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "ts_details_similar_complain", "button");
                mHandler.sendEmptyMessage(2);
            }
        });
        mCustomHorizontalScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Kept in a field because showBigPictureDialog takes no arguments and reads it
                // from there.
                mPosition = position;
                showBigPictureDialog();
            }
        });
        mCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both comment entries start CommentActivity with request code 0, which
                // onActivityResult matches to learn that a comment was posted.
                Intent intent = new Intent(ComplainDetailsActivity.this, CommentActivity.class);
                intent.putExtra("ComplaintID", mComplain.id);
                startActivityForResult(intent, 0);
            }
        });
        mSimilarCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplainDetailsActivity.this, CommentActivity.class);
                intent.putExtra("ComplaintID", mComplain.id);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: {
                switch (resultCode) {
                    case RESULT_OK: {
                        // A RESULT_OK reply is expected to carry an intent whose extras contain
                        // flag.
                        int flag = data.getExtras().getInt("flag");
                        if (flag == 1) {
                            mComplain.commentListTotal = 1;
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * Message codes: 0 shows an alert with the string in obj, 1 opens the progress dialog with the
     * six step times, 2 opens the similar-complaints chooser, and 3 shows a short toast with the
     * string in obj. Other codes are ignored. Returning false lets the Handler's own handleMessage
     * run as well, which does nothing for a plain Handler.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    mStateAlert.showAlert((String) message.obj);
                    break;
                case 1:
                    ProcessingProgressDialog
                            .getProcessingProgressDialog(ComplainDetailsActivity.this, R.style.CustomDialog)
                            .setStepDate(mComplain.createTime1, mComplain.createTime2, mComplain.createTime3, mComplain.createTime4, mComplain.createTime5,
                                    mComplain.createTime6).show();
                    break;
                case 2: {
                    // Two entries, brand with model first and brand alone second. A missing brand
                    // leaves an empty name, so the first entry starts with a hyphen before the
                    // model.
                    List<String> modelbrand = new ArrayList<String>();
                    String brandName = "";
                    if (null != mComplain.brandName && !"null".equals(mComplain.brandName)) {
                        brandName = mComplain.brandName;
                    }
                    modelbrand.add("更多" + brandName + "-" + mComplain.modelName + "投诉");
                    modelbrand.add("更多" + brandName + "投诉");
                    CustomListDialog.getCustomListDialog(ComplainDetailsActivity.this, R.style.CustomDialog)
                            .setTitle(R.drawable.more_classify_search, "查看更多同类投诉").setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Print.println("v.getId() : " + view.getId());
                            // View id 0 is treated as the first entry and 1 as the second. Id 0
                            // searches by brand and model; id 1 passes a null series so the search
                            // covers the whole brand.
                            switch (view.getId()) {
                                case 0:
                                    searchComplainByModel(mComplain.brandId, mComplain.modelId);
                                    break;
                                case 1:
                                    searchComplainByModel(mComplain.brandId, null);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }).setMessage(modelbrand).setCancelButton(null, -1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only records an analytics event; the dialog's own dismissal
                            // is left to CustomListDialog.
                            MobclickAgent.onEvent(mContext, "ts_details_similar_complain_sift_cancel", "button");
                        }
                    }).show();
                }
                break;
                case 3:
                    CustomToast.makeText(mContext, (String) message.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void setGalleryDate() {
        // Hides the whole picture section when the list is null or empty. No adapter is then set,
        // so the item listener never fires.
        if (null == mComplain.cPicList || mComplain.cPicList.size() == 0) {
            mPicGalleryLayout.setVisibility(View.GONE);
            return;
        }

        mDetailsPictureAdapter = new DetailsPictureAdapter(mContext, mComplain.cPicList, mCustomHorizontalScrollView);
        mCustomHorizontalScrollView.setAdapter(mDetailsPictureAdapter, 5);

    }

    /**
     * The left area closes the screen. The right area shows the comment count and opens
     * CommentListActivity only when commentListTotal is above zero; otherwise it posts message 3
     * with a no-comments toast. The count label is written only here.
     */
    private void setTitleBar() {
        TextView textView = (TextView) findViewById(R.id.title_text);
        textView.setText("汽车投诉");
        textView.setTextColor(getResources().getColor(R.color.title_text_color));
        LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
        cancelLinearLayout.setVisibility(View.VISIBLE);
        cancelLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
        cancelTextView.setText("");

        LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
        okLinearLayout.setVisibility(View.VISIBLE);
        okLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mComplain.commentListTotal > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CommentListActivity.class);
                    intent.putExtra("ComplaintID", mComplain.id);
                    startActivity(intent);
                } else {
                    // obtainMessage puts the text in obj, which case 3 casts to String.
                    Message message = mHandler.obtainMessage(3, "暂无网友评论");
                    mHandler.sendMessage(message);
                }

            }
        });
        TextView okTextView = (TextView) findViewById(R.id.okTextView);
        okTextView.setText(mComplain.commentListTotal + "评论");
        okTextView.setBackgroundResource(R.drawable.btn_title);
        okTextView.setTextColor(getResources().getColor(R.color.white));
    }

    private void showBigPictureDialog() {
        // Sends the whole complaint plus the tapped index, so the viewer gets the full picture
        // list and the index to start from.
        Intent intent = new Intent(this, ShowBigPictureActivity.class);
        intent.putExtra("position", mPosition);
        intent.putExtra("Complain", mComplain);
        startActivity(intent);

    }

    //获取同类投诉
    private void searchComplainByModel(final String brandId, final String seriesId) {
        // A null seriesId searches the whole brand.
        ClientSession.getInstance().asynGetResponse(new ComplainListRequest(brandId, seriesId, null, 20, -1), new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                // Passes the list, the brand and series ids, the keyword, the total and flag 1 on
                // to ClassifySearchResultActivity.
                ComplainListResponse complainListResponse = (ComplainListResponse) response;
                Intent intent = new Intent(mContext, ClassifySearchResultActivity.class);
                intent.putExtra("Complains", complainListResponse.complains);
                intent.putExtra("BrandId", brandId);
                intent.putExtra("SerieId", seriesId);
                if (!complainListResponse.complains.isEmpty()) {
                    // Set only when results exist; the last id must parse as an integer.
                    intent.putExtra("mLastid", Integer.valueOf(complainListResponse.complains.get(complainListResponse.complains.size() - 1).id));
                }
                // Keyword is the brand name, with -model appended when a series was searched.
                // Brand A and model B give A-B for chooser entry 0 and A for entry 1.
                String keyword = mComplain.brandName;
                if (null != seriesId) {
                    keyword += "-" + mComplain.modelName;
                }
                intent.putExtra("keyword", keyword);
                intent.putExtra("Total", complainListResponse.total);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }

        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            int lineCount = mComplainDetailsTextView.getLineCount();
            Print.println("LineCount : " + mComplainDetailsTextView.getLineCount());
            if (lineCount > 2) {
                mComplainDetailsTextView.setLines(2);
                mComplainDetailsTextView.setEllipsize(TextUtils.TruncateAt.END);
                mExpandDetailsButton.setVisibility(View.VISIBLE);
            } else {
                // After clamping, getLineCount reports two, so a later focus gain lands here. The
                // END ellipsis marks an already clamped view, so the button stays visible instead
                // of being hidden.
                if (TextUtils.TruncateAt.END != mComplainDetailsTextView.getEllipsize()) {
                    mExpandDetailsButton.setVisibility(View.GONE);
                }
            }

            Print.println("onWindowFocusChanged true");
        } else {
            Print.println("onWindowFocusChanged false");
        }
    }

    //分享
    public void onClickShare(View view) {
        // Opens the share panel of the service built in init, which already holds the share text
        // assembled there.
        mUmengSocialService.openShare(false);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Shows the app's custom menu; returning false stops the platform menu from opening, so
        // only the custom one appears.
        MyMenu.showMenu(this);
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single placeholder item gives the options menu content, so a menu request can reach
        // onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so analytics sessions start and end with this
        // screen's visibility.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
