/*
 * Shows one pushed inbox message as a web page and marks that message as read. onCreate reads the
 * URL, CID and ID extras, clears the application's new-message counter, and finds the message with
 * that id in the subject for that CID. It marks that message read both in the application's
 * in-memory list and in MessageDB, then loads the URL in a WebView. Links open inside the same
 * WebView, and downloads go out as an ACTION_VIEW intent. The back key and the title cancel button
 * both call quit(), which walks back through page history before leaving.
 */
package com.sohu.auto.complain.modules.inbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.view.TitleNavBarView;
import com.sohu.auto.complain.database.MessageDB;
import com.sohu.auto.complain.entitys.Message;
import com.sohu.auto.complain.modules.login.InitActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PushMessageDetailActivity extends BaseActivity {

    private WebView mMessageView;
    private ProgressBar mMessagepProgressBar;
    /**
     * Page loaded when the screen opens; later pages come from links followed inside the WebView.
     */
    private String mUrl;
    /**
     * Subject key used to find the message list in the application object.
     */
    private String cid;
    /**
     * Message id matched against Message.id to pick the entry to mark read.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_detail);

        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.inboxTitleNavBarView);
        titleNavBarView.setMessage("收件箱");
        titleNavBarView.setCancelButton("", R.drawable.btn_nav_cancel,
                R.drawable.btn_nav_cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        quit();
                    }
                });
        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);

        // Any opened message detail resets the application-wide new-message count to 0.
        mMyComplainApplication.sNewMessage = 0;
        mUrl = (String) getDataFromIntent("URL");
        cid = (String) getDataFromIntent("CID");
        // The extra is unboxed to int, so the match below compares by value.
        id = (Integer) getDataFromIntent("ID");

        List<Message> messages = mMyComplainApplication.getSubjectByID(cid).messageList;
        // mark the opened message as read
        for (Message message : messages) {
            if (message.id == id) {
                message.isNew = 0;
                MessageDB.instance(mContext)
                        .updateMessage(message.id);
                break;
            }
        }

        mMessagepProgressBar = (ProgressBar) findViewById(R.id.message_progressbar);
        mMessageView = (WebView) findViewById(R.id.message_detail);
        mMessageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mMessageView.setBackgroundColor(Color.TRANSPARENT);
        mMessageView.loadUrl(mUrl);

        mMessageView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible for every progress value below 100 (for example 45) and
                // hides only at 100.
                if (newProgress == 100) {
                    mMessagepProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    mMessagepProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        mMessageView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView, so
                // its back history grows and quit() can step through it.
                mMessageView.loadUrl(url);
                return true;
            }
        });

        mMessageView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // The download URL goes to whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so quit() alone decides between going back a page
        // and leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void quit() {
        // After following two links, the first two backs return through those pages and the third
        // leaves the screen.
        if (mMessageView.canGoBack()) {
            mMessageView.goBack();
        } else {
            // When sMainActivityStart is 0, InitActivity is started before this screen finishes.
            // For any other value the screen just finishes.
            if (mMyComplainApplication.sMainActivityStart == 0) {
                Intent selfIntent = new Intent();
                selfIntent.setClass(PushMessageDetailActivity.this,
                        InitActivity.class);
                startActivity(selfIntent);
            }

            finish();
        }
    }
}
