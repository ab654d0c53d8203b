/*
 * Shows a pull-to-refresh list of complaints with solved and unsolved totals, lets the user pick a
 * car brand and series to search by, and opens the screens for details, new complaints, classified
 * search and more options. Network calls go through ClientSession, and their callbacks only store
 * results in fields and post messages. mResultHandler then rebuilds or refreshes the list and
 * shows toasts and alert dialogs, while mHandler opens the picker screens, shows the
 * saved-complaints dialog and starts the first page load. The brand and series choice lives in
 * fields that onActivityResult fills and searchComplainByModel reads. Brand and model lists are
 * fetched on the first tap and cached on the application object.
 */
package com.sohu.auto.complain.modules.home;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.components.Update;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.base.dialog.CustomListDialog;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.base.widget.PullToRefreshListView;
import com.sohu.auto.complain.database.MessageDB;
import com.sohu.auto.complain.database.MyComplaintDB;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.entitys.Subject;
import com.sohu.auto.complain.modules.editcomplain.EditCarInfoActivity;
import com.sohu.auto.complain.modules.editcomplain.ModelActivity;
import com.sohu.auto.complain.modules.editcomplain.SeriesActivity;
import com.sohu.auto.complain.modules.home.adapter.ComplainItemAdapter;
import com.sohu.auto.complain.modules.more.MoreActivity;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchActivity;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchResultActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;
import com.sohu.auto.complain.protocol.carbarn.CarBrandRequest;
import com.sohu.auto.complain.protocol.carbarn.CarBrandResponse;
import com.sohu.auto.complain.protocol.carbarn.GetModelListRequest;
import com.sohu.auto.complain.protocol.carbarn.GetModelListResponse;
import com.sohu.auto.complain.protocol.complain.ComplainDetailRequest;
import com.sohu.auto.complain.protocol.complain.ComplainDetailResponse;
import com.sohu.auto.complain.protocol.complain.ComplainListRequest;
import com.sohu.auto.complain.protocol.complain.ComplainListResponse;
import com.sohu.auto.complain.protocol.inbox.MessageListRequest;
import com.sohu.auto.complain.protocol.inbox.MessageListResponse;
import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends BaseActivity {
    private TextView mSolveItemTextView;
    private TextView mUnsolvedItemTextView;
    private PullToRefreshListView mComplainPullToRefreshListView;
    private ComplainItemAdapter mComplainItemAdapter;
    private Button mMyComplainButton;
    private Button mHaveComplainButton;
    private Button mClassifySearchButton;
    private Button mMoreButton;
    
    private Button mBrandButton;
    private Button mSeriesButton;
    private Button mSearchButton;
    
    /**
     * Latest page from the server, replaced whole by each getComplainList response; it is handed
     * to the adapter on the handler thread, not in the network callback.
     */
    private List<Complain> complains;
    /**
     * Current selection, passed to SeriesActivity and returned by both pickers. These fields stay
     * null or 0 until a brand is chosen and are reset whenever the selection is cleared.
     */
    private int mBrandPosition = 0;
    private String mBrandIdString;
    private String mSerieIdString;
    private String mBuyDateString;
    private String mBrandString;
    private String mSerieString;
    
    /**
     * Placeholder labels, used as the buttons' start text and compared against the series button's
     * click check to tell whether anything is selected yet.
     */
    private static final String SELECT_BRAND_STRING = "选品牌";
    private static final String SELECT_SERIE_STRING = "选系列";
    
    /**
     * Used only to wait before hiding the footer's progress indicator; it is shut down in
     * onDestroy.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
    
    /**
     * Delay in seconds before the footer progress indicator is hidden.
     */
    private static final int TIME_REFRESH = 1;
    /**
     * Totals from the last list response; they are written to the header only when the adapter is
     * rebuilt.
     */
    private int mSolveCount;
    private int mUnSolveCount;
    /**
     * Id of the last complaint in the latest page, used as the paging cursor. -1 asks for the list
     * from the top.
     */
    private int mLastid = -1;
    
    /**
     * Created during construction on the main thread, so it runs on the main looper. Network
     * callbacks post here to touch views. what 0 shows the loaded list, 1 shows a toast with
     * msg.obj, 2 shows an alert dialog with msg.obj as the message.
     */
    Handler mResultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
            case 0:
                // A null adapter means the first load or a reset by refresh, so a new adapter is
                // built and the counters are redrawn. Otherwise the existing adapter gets the new
                // list and the counters keep their old values.
                if (mComplainItemAdapter == null) {
                    setComplainItemDateListView(); 
                    mSolveItemTextView.setText(mSolveCount + "");
                    mUnsolvedItemTextView.setText(mUnSolveCount + "");
                } else {
                    mComplainItemAdapter.setComplains(complains);
                    mComplainItemAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                CustomToast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                break;
                
            case 2:
                CustomAlertDialog.getCustomAlertDialog(mContext, R.style.CustomDialog)
                .setTitle(-1, "温馨提示").setMessage((String)msg.obj)
                .setOkButton(null, -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            }
            return false;
        }
    });

    /**
     * UI actions, also on the main looper: what 0 lists locally saved complaints, 1 opens the
     * brand picker, 2 opens the series picker, 3 loads the first page.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
            case 0:
                // Each dialog row reads "id--title" so the click handler can get the id back from
                // the row text.
                List<String> strings = new ArrayList<String>();
                List<Complain> complains = MyComplaintDB.Instance(mContext).getComplainList();
                if (complains != null) {
                    for (int i = 0; i < complains.size(); i++) {
                        Complain complain = complains.get(i);
                        strings.add(complain.id + "--" + complain.title);
                    }
                    CustomListDialog
                            .getCustomListDialog(HomeActivity.this, R.style.CustomDialog).setTitle(-1, "我的投诉")
                            .setOnItemClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Print.println("v.getId() : " + v.getId());
                                    TextView textView = (TextView) v.findViewById(R.id.textView);
                                    // Takes the text before the first "--". For example
                                    // "123--Brakes" gives "123", which is then fetched from the
                                    // server.
                                    String id = textView.getText().toString().split("--")[0];
                                    getComplainDetail(id);
                                }
                            })
                            .setMessage(strings)
                            .setCancelButton(null, -1, new View.OnClickListener() {
                                
                                        @Override
                                        public void onClick(View v) {

                                        } }).show();
                 }else {
                    // Shown when the local store returns null, meaning there are no saved
                    // complaints to list.
                    CustomToast.makeText(mContext, "您还没有投诉过，请点击【我要投诉】", Toast.LENGTH_LONG).show();
                }
                break;

                
            case 1:
                Intent intent = new Intent(HomeActivity.this, ModelActivity.class);
                // Request code 0 is the brand picker; its result is handled in onActivityResult.
                startActivityForResult(intent, 0);
                break;

            case 2:
                Intent seriesIntent = new Intent(HomeActivity.this, SeriesActivity.class);
                // Passes the chosen brand so the series picker can show that brand's series;
                // request code 1 comes back with the series.
                seriesIntent.putExtra("brandPosition", mBrandPosition);
                seriesIntent.putExtra("brandIdString", mBrandIdString);
                seriesIntent.putExtra("brandNameString", mBrandString);
                startActivityForResult(seriesIntent, 1);
                break;
                
            case 3:
                getComplainList(mLastid);
                break;
            }
            return false;
        }
    });
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        init(getBaseContext());
        // Marks on the application that this screen has started. The message service is then
        // started, and the notification posted under R.string.notify_id is cleared, since it has
        // to be cancelled with the same id it was posted with.
        mMyComplainApplication.sMainActivityStart = 1;
        mMyComplainApplication.startMessageService();
        cancelNotification();
        initInbox();
    }
    
    /**
     * Asks the server for messages for every subject whose lastid is still 0, in one request with
     * comma-joined fields. For example, subjects with cid 3 and 7 give cid "3,7", lastid "0,0" and
     * ps "5,5".
     */
    private void initInbox() {
        List<Subject> subjects = mMyComplainApplication.sSubjects;
        boolean flag = false;
        String cid_str = "";
        String lastid_str = "";
        String ps_str = "";
        for (Subject subject : subjects) {
            if (subject.lastid == 0) {
                flag = true;
                cid_str += subject.cid + ",";
                lastid_str += "0,";
                ps_str += 5 + ",";
            }
        }
        
        // Trims the trailing comma. This is guarded by flag because with no match the strings are
        // empty and substring(0, -1) would throw.
        if (flag) {
            cid_str = cid_str.substring(0, cid_str.length() - 1);
            lastid_str = lastid_str.substring(0, lastid_str.length() - 1);
            ps_str = ps_str.substring(0, ps_str.length() - 1);
            
            ClientSession.getInstance().asynGetResponse(new MessageListRequest(cid_str, lastid_str, ps_str), new IResponseListener() {
                
                @Override
                public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) {
                    MessageListResponse messageListResponse = (MessageListResponse)response;
                    List<Subject> subjects = messageListResponse.subjects;
                    // Each returned subject overwrites the messages and lastid of the matching
                    // local subject and is saved to MessageDB, so a later launch skips subjects
                    // that now have a lastid.
                    for (Subject subject : subjects) {
                        Subject locSubject = mMyComplainApplication.getSubjectByID(subject.cid);
                        locSubject.messageList = subject.messageList;
                        locSubject.lastid = subject.lastid;
                        MessageDB.instance(mContext).saveMessage(subject);
                    }
                }
            }, null, null);
        }
    }
    
    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(R.string.notify_id);
    }
    
    /**
     * Binds the views and listeners, sets the placeholder labels, then starts the first page load,
     * an optional update check and the one-time legend dialog.
     */
    private void init(Context context) {
        mSolveItemTextView = (TextView) findViewById(R.id.solveItemTextView);
        mUnsolvedItemTextView = (TextView) findViewById(R.id.unsolvedItemTextView);
        mComplainPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.complainListView);
        mMyComplainButton = (Button) findViewById(R.id.myComplainButton);
        mHaveComplainButton = (Button) findViewById(R.id.haveComplainButton);
        mClassifySearchButton = (Button) findViewById(R.id.classifySearchButton);
        mMoreButton = (Button) findViewById(R.id.moreButton);
        
        mBrandButton = (Button) findViewById(R.id.spinner_brand);
        mSeriesButton = (Button) findViewById(R.id.spinner_series);
        mSearchButton = (Button) findViewById(R.id.searchButton);
        
        setTitleBar();
        
        setListener();

        setBrandButton(SELECT_BRAND_STRING);
        setSeriesButton(SELECT_SERIE_STRING);

        // Goes through mHandler, so the first load starts after onCreate returns; mLastid is still
        // -1 here, which loads from the top.
        mHandler.sendEmptyMessage(3);
        
        // The update check runs only when the settings report that the check interval has passed.
        if (ComplainApplication.sMySettings.checkExceedDay()) {
            Update.getUpdateInstance().checkUpdate(this, true);
        }
        
        if (ComplainApplication.sMySettings.getFirstUse()) {
            LegendDialog legendDialog = new LegendDialog(this, R.style.WidgetBackgroundTransparent);
            legendDialog.show();
            // The first-use flag is cleared right away, so the legend dialog appears on one launch
            // only.
            ComplainApplication.sMySettings.setFirstUse(false);
        }
    }
    
    /**
     * Fetches a page of complaints after lastid (-1 for the top) and stores the list, totals and
     * new cursor. The UI update is posted to mResultHandler because the callback does not touch
     * views directly.
     */
    private void getComplainList(int lastid) {
        ClientSession.getInstance().asynGetResponse(new ComplainListRequest(20, lastid), new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) {
                ComplainListResponse complainListResponse = (ComplainListResponse) response;
                complains = complainListResponse.complains;
                mSolveCount = complainListResponse.finish;
                mUnSolveCount = complainListResponse.unfinish;
                // The cursor moves only when the page has items, so an empty page leaves mLastid
                // as it was and the next footer tap asks again from the same point.
                if (complains != null && !complains.isEmpty()) {
                    mLastid = Integer.valueOf(complains.get(complains.size() - 1).id);
                }
                mResultHandler.sendEmptyMessage(0);
            }
        });
    }
    
    /**
     * Sets the label and (re)binds the click. A tap is refused while both buttons still show their
     * placeholders. The model map is loaded once and cached; getModelList then opens the picker
     * itself.
     */
    private void setSeriesButton(String text) {
        mSeriesButton.setText(text);
        mSeriesButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Both labels must be placeholders to refuse the tap. Once a series label is set,
                // a tap goes ahead even if the brand label was reset.
                if (((TextView)v).getText().toString().equalsIgnoreCase(SELECT_SERIE_STRING) && mBrandButton.getText().toString().equalsIgnoreCase(SELECT_BRAND_STRING)) {
                    Message message = mResultHandler.obtainMessage(1, "请先选择品牌");
                    mResultHandler.sendMessage(message);
                    return;
                }
                
                if (mMyComplainApplication.mModelMap == null) {
                    getModelList();
                    return ;
                }
                mHandler.sendEmptyMessage(2);
            }
        });
    }
    
    /**
     * Sets the label and binds the click. The first tap downloads the brand list and getCarBrand
     * opens the picker when it arrives; later taps open it straight away from the cache.
     */
    private void setBrandButton(String text) {
        mBrandButton.setText(text);
        mBrandButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mMyComplainApplication.mCarBrands == null) {
                    getCarBrand();
                    return ;
                }
                mHandler.sendEmptyMessage(1);
            }
        });
    }
    
    /**
     * Builds the adapter over the current complains list; called only from mResultHandler when no
     * adapter exists.
     */
    private void setComplainItemDateListView() {
        mComplainItemAdapter = new ComplainItemAdapter(mContext, complains);
        mComplainPullToRefreshListView.setAdapter(mComplainItemAdapter);
    }
    
    private void setListener() {
        mMyComplainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(0);
            }
        });
        
        mHaveComplainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, EditCarInfoActivity.class);
                startActivity(intent);
            }
        });
        
        mClassifySearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ClassifySearchActivity.class);
                startActivity(intent);
            }
        });
        
        mMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MoreActivity.class);
                startActivity(intent);
            }
        });
        
        // A tap on a row looks up its complaint in the adapter and loads its details. Exceptions
        // from the position lookup are caught and printed, so a bad position does nothing.
        mComplainPullToRefreshListView.setPullToRefreshOnItemClickListener(new PullToRefreshListView.PullToRefreshOnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Print.println("position : " + position);
                if(mComplainItemAdapter != null){
                    try {
                        Complain complain = (Complain)mComplainItemAdapter.getItem(position);
                        if (complain != null) {
                            getComplainDetail(complain.id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        
        mComplainPullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh(View view) {
                Print.println("onRefresh");
                // Dropping the adapter makes the next what-0 message build a new one and redraw
                // the totals, for a full reload from the top.
                mComplainItemAdapter = null;
                getComplainList(-1);
                // Called right after the request is sent, so the pull header closes without
                // waiting for the response.
                mComplainPullToRefreshListView.onRefreshComplete();
            }
        });

        View footerMoreView = LayoutInflater.from(mContext).inflate(R.layout.pull_listfooter_more, null);
        mComplainPullToRefreshListView.addFooterView(footerMoreView);
        // The footer loads the next page from mLastid and shows its progress indicator, which a
        // pool thread hides after TIME_REFRESH seconds whatever the request's outcome.
        mComplainPullToRefreshListView.getFooterMore().findViewById(R.id.footerTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Print.println("mNoticelListView Footer");
                getComplainList(mLastid);
                mComplainPullToRefreshListView.footerMoreProgressShow();
                mExecutorService.execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            TimeUnit.SECONDS.sleep(TIME_REFRESH);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mComplainPullToRefreshListView.footerMoreProgressHide();
                    }
                });
            }
        });
        
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchComplainByModel();
            }
        });
    }
    
    /**
     * Needs a brand id; the series id may be null to search the whole brand. The response goes
     * straight to the results screen with the brand, series, total and optional paging cursor.
     */
    private void searchComplainByModel() {
        if (mBrandIdString == null) {
            Message message = mResultHandler.obtainMessage(1, "请选择品牌");
            mResultHandler.sendMessage(message);
            return;
        }

        ClientSession.getInstance().asynGetResponse(new ComplainListRequest(mBrandIdString, mSerieIdString, 20, -1), new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) {
                ComplainListResponse complainListResponse = (ComplainListResponse) response;
                
                Intent intent = new Intent(HomeActivity.this, ClassifySearchResultActivity.class);
                intent.putExtra("Complains", complainListResponse.complains); 
                intent.putExtra("BrandId", mBrandIdString);
                intent.putExtra("SerieId", mSerieIdString);
                intent.putExtra("Total", complainListResponse.total);
                if (complainListResponse.complains != null && !complainListResponse.complains.isEmpty()) {
                    // The cursor extra is added only when results exist, so the results screen
                    // gets no mLastid for an empty search.
                    intent.putExtra("mLastid", Integer.valueOf(complainListResponse.complains.get(complainListResponse.complains.size() - 1).id));
                }
                // The keyword drops the first character of the brand name and adds "-series" when
                // a series is chosen. For example "xBrand" with series "S1" gives "Brand-S1".
                String keyword = mBrandString.substring(1);
                if (mSerieString != null) {
                    keyword = keyword + "-" + mSerieString;
                }
                 
                intent.putExtra("keyword", keyword);
                intent.putExtra("title", "投诉查询结果");
                // Request code 2; any return from this screen clears the brand and series
                // selection in onActivityResult.
                startActivityForResult(intent, 2); 
            }
        });
    }
    
    /**
     * Loads one complaint and opens its details screen. Failures are shown in an alert through
     * mResultHandler, and a null error is ignored.
     */
    private void getComplainDetail(final String id) {
        ClientSession.getInstance().asynGetResponse(new ComplainDetailRequest(id), new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                    ControlRunnable currentThread) {
                ComplainDetailResponse complainDetailResponse = (ComplainDetailResponse) response;
                Intent intent = new Intent(HomeActivity.this, ComplainDetailsActivity.class);
                // The detail response's complaint is given the requested id before it is passed
                // on.
                complainDetailResponse.mComplain.id = id;
                intent.putExtra("Complain", complainDetailResponse.mComplain);
                startActivity(intent);
            }
        }, new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable currentThread) {
                if (error != null) {
                    // Error type 1002 gets a fixed message; other errors show the server's
                    // description.
                    if (error.getErrorType() == 1002) {
                        Message message = mResultHandler.obtainMessage(2, "该投诉已被系统关闭，如有疑问请联系客服人员：010-55501234");
                        mResultHandler.sendMessage(message);
                    } else {
                        Message message = mResultHandler.obtainMessage(2, error.getErrorDesc());
                        mResultHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Sets up the title bar: the left slot is hidden and the right slot becomes a refresh icon.
     */
    private void setTitleBar() {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("汽车投诉");
        titleTextView.setTextColor(getResources().getColor(R.color.title_text_color));

        LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
        cancelLinearLayout.setVisibility(View.INVISIBLE);
        cancelLinearLayout.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View view) {
            }
        });
        
        TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
        cancelTextView.setText("");

        LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
        okLinearLayout.setVisibility(View.VISIBLE);
        okLinearLayout.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View view) {
                // Same full reload as pull-to-refresh: the adapter is cleared so the list and
                // totals are rebuilt from the top.
                mComplainItemAdapter = null;
                getComplainList(-1);
            }
        });
        
        TextView okTextView = (TextView) findViewById(R.id.okTextView);
        okTextView.setText("");
        okTextView.setBackgroundResource(R.drawable.btn_refresh);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Brand picker: OK stores the new brand and clears any series, since the old series may
        // belong to another brand. Cancel clears the whole selection.
        case 0:
            switch (resultCode) {
            case Activity.RESULT_OK:
                mBrandPosition = data.getExtras().getInt("brandPosition");
                mBrandIdString = data.getExtras().getString("brandIdString");
                mBrandString = data.getExtras().getString("brandNameString");
                mSerieIdString = null;
                mSerieString = null;
                setBrandButton(mBrandString.substring(1));
                setSeriesButton(SELECT_SERIE_STRING);
                break;

            case Activity.RESULT_CANCELED:
                mSerieIdString = null;
                mSerieString = null;
                mBrandPosition = 0;
                mBrandIdString = null;
                mBrandString = null;
                setBrandButton(SELECT_BRAND_STRING);
                setSeriesButton(SELECT_SERIE_STRING);
                break;
            }
            break;

        // Series picker: OK takes the series along with the brand fields it returns, so both stay
        // consistent. Cancel clears only the series and keeps the brand.
        case 1:
            switch (resultCode) {
            case Activity.RESULT_OK:
                mSerieIdString = data.getExtras().getString("seriesIdString");
                mSerieString = data.getExtras().getString("seriesNameString");
                mBrandPosition = data.getExtras().getInt("brandPosition");
                mBrandIdString = data.getExtras().getString("brandIdString");
                mBrandString = data.getExtras().getString("brandNameString");
                setSeriesButton(mSerieString);
                break;

            case Activity.RESULT_CANCELED:
                mSerieIdString = null;
                mSerieString = null;
                setSeriesButton(SELECT_SERIE_STRING);
                break;
            }
            break;
        // Return from search results, whatever the result code: the selection is reset to the
        // placeholders.
        case 2:
            mSerieIdString = null;
            mSerieString = null;
            mBrandPosition = 0;
            mBrandIdString = null;
            mBrandString = null;
            setBrandButton(SELECT_BRAND_STRING);
            setSeriesButton(SELECT_SERIE_STRING);
            break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is always consumed (true) and asks for confirmation instead of closing the screen;
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void quit() {
        CustomAlertDialog.getCustomAlertDialog(this, R.style.CustomDialog).setTitle(-1, "温馨提示")
                .setMessage(getString(R.string.whether_exit))
                .setOkButton(null, -1, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Confirming exits through the application object, not by
                                // finishing this activity.
                                ComplainApplication.getApplication().exit();
                            }
                        }).setCancelButton(null, -1, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
    }
    
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Shows the app's own menu and returns false so the system options menu stays closed.
        MyMenu.showMenu(this);
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item so the options menu has something to open, which lets the menu key reach
        // onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Downloads the brand list into the application cache, then opens the brand picker via
     * mHandler.
     */
    private void getCarBrand() {
        ClientSession.getInstance().asynGetResponse(new CarBrandRequest(), new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                    ControlRunnable currentThread) {
                CarBrandResponse carBrandResponse = (CarBrandResponse) response;
                mMyComplainApplication.mCarBrands = carBrandResponse.carBrands;
                mHandler.sendEmptyMessage(1);
            }
        }, null, null);
    }
    

    /**
     * Downloads the model map into the application cache, then opens the series picker via
     * mHandler.
     */
    private void getModelList() {
        ClientSession.getInstance().asynGetResponse(new GetModelListRequest(), new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                    ControlRunnable currentThread) {
                GetModelListResponse modelListResponse = (GetModelListResponse) response;
                mMyComplainApplication.mModelMap = modelListResponse.modelMap;
                mHandler.sendEmptyMessage(2);
            }
        }, null, null);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Session start and end are reported to MobclickAgent analytics alongside the activity
        // lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pool from taking new footer tasks once the screen is gone.
        mExecutorService.shutdown();
    }
}
