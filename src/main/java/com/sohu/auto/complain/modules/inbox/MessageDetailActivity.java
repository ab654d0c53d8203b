/*
 * Shows one inbox message as a web page loaded from the URL passed in the intent extra "URL", with
 * a progress bar while the page loads. Links open in the same WebView, and downloads go to
 * whatever app handles the URL. The back key steps back through page history before it closes the
 * screen.
 */
package com.sohu.auto.complain.modules.inbox;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.umeng.analytics.MobclickAgent;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {
	
	private WebView mMessageView;
	private ProgressBar mMessagepProgressBar;
	private String mUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView (R.layout.activity_message_detail);
		
		//初始化
        mUrl =  (String) getDataFromIntent ("URL");
		
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById (R.id.inboxTitleNavBarView);
        titleNavBarView.setMessage ("收件箱");
        titleNavBarView.setCancelButton ("", R.drawable.btn_nav_cancel, 
                R.drawable.btn_nav_cancel, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the left button is used on this screen. INVISIBLE hides the right button but keeps
        // its space in the layout.
        titleNavBarView.setOkButtonVisibility (View.INVISIBLE);
        
		
		mMessagepProgressBar = (ProgressBar) findViewById (R.id.message_progressbar);
		mMessageView = (WebView) findViewById(R.id.message_detail);
		mMessageView.setScrollBarStyle (View.SCROLLBARS_INSIDE_OVERLAY);
		mMessageView.setBackgroundColor (0); //设置背景色透明
		// mUrl comes from the "URL" extra that InboxActivity sets when a message is tapped.
		mMessageView.loadUrl (mUrl); 
		mMessageView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden only at 100, so every new page load, including followed links,
				// shows it again until the load finishes.
				if (newProgress == 100) {
					mMessagepProgressBar.setVisibility (View.INVISIBLE);
				} else {
					mMessagepProgressBar.setVisibility (View.VISIBLE);
				}
				super.onProgressChanged (view, newProgress);
			}
		});
		
		mMessageView.setWebViewClient (new WebViewClient() {
		    
		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		       super.onPageStarted(view, url, favicon);
		     }

		      @Override
		      public boolean shouldOverrideUrlLoading(WebView view, String url) {
		              // Returning true tells the WebView that the load was handled here, since the
		              // URL has just been loaded into this same view.
		              mMessageView.loadUrl (url); //使用当前WebView 处理跳转
		              return true;
		      }

		  });
		  //下载文件交给外部应用处理
		mMessageView.setDownloadListener (new DownloadListener() {
	          @Override
	          public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	              // The URL is handed out as an ACTION_VIEW intent. The user agent, content
	              // disposition, MIME type and length are not used.
	              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	              startActivity(intent);
	          }
	      });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	
	/**
	 * onKeyDown
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {

		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through WebView history, so after following two links it takes
			// three presses to close the screen. Returning true stops the default back handling.
			if (mMessageView.canGoBack()) {
				mMessageView.goBack();
			} else {
				finish();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, keyEvent);
		}

		return ret;
	}
}
