/*
 * Shows a list of complaints passed in through the intent, under a header that gives the search
 * keyword and the total, and fetches more pages of 20 from the server. Pull-to-refresh and the
 * "more" footer both call searchComplainByModel. Its async response writes the page, the total and
 * the last id into fields, then signals mHandler, which builds or updates the adapter and adds or
 * removes the footer. mComplains, mTotal, mLastid and mComplainItemAdapter are shared by the
 * network callback, the click listeners and the handler. Tapping a row fetches that complaint's
 * detail and opens ComplainDetailsActivity.
 */
package com.sohu.auto.complain.modules.ordersearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.base.widget.PullToRefreshListView;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.modules.home.adapter.ComplainItemAdapter;
import com.sohu.auto.complain.protocol.complain.ComplainDetailRequest;
import com.sohu.auto.complain.protocol.complain.ComplainDetailResponse;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 同类投诉
 */
public class ClassifySearchResultActivity extends BaseActivity {
	/**
	 * 刷新
	 */
	private static final int TIME_REFRESH = 1;
	/**
	 * Header text is set once in init from keyword and the starting mTotal; later pages change
	 * mTotal but do not rewrite this text.
	 */
	private TextView mSearchContentTextView;
	/** 投诉列表 */
	private PullToRefreshListView mComplainListView;
	/** 投诉数据 */
	private ArrayList<Complain> mComplains = new ArrayList<Complain>();
	/** 下载更多 */
	private View mNoticelFooterMoreView;
	// 下载更多线程
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);

	/** 品牌ＩＤ */
	private String mBrandIdString;
	/** 车系ＩＤ */
	private String mSerieIdString;
	/** 总数 */
	private int mTotal;
	/**
	 * Null between a pull-to-refresh and the handler message that rebuilds it.
	 */
	private ComplainItemAdapter mComplainItemAdapter;
	private String title;
	/**
	 * Paging cursor: the id of the last complaint in the newest page, sent with the next request;
	 * refresh sends -1 instead to start over.
	 */
	private int mLastid = -1;
	/**
	 * Defaults to "", so without the extra the header shows empty quotes.
	 */
	private String keyword = "";
	private String mProblems;
	/**
	 * Read from the "flag" extra (0 if absent) and passed on unchanged to the detail screen.
	 */
	private int mFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_classify_search_result);
		// Each extra below replaces its field only when present, so missing extras keep the field
		// defaults; the casts assume the sender put the matching type.
		mFlag = getIntent().getIntExtra("flag", 0);
		if (getDataFromIntent("Complains") != null) {
			this.mComplains = (ArrayList<Complain>) getDataFromIntent("Complains");
		}
		if (getDataFromIntent("BrandId") != null) {
			this.mBrandIdString = (String) getDataFromIntent("BrandId");
		}
		if (getDataFromIntent("SerieId") != null) {
			this.mSerieIdString = (String) getDataFromIntent("SerieId");
		}
		if (getDataFromIntent("Total") != null) {
			// The null check comes before the Integer unboxing, so a missing total leaves mTotal
			// at 0 instead of throwing.
			this.mTotal = (Integer) getDataFromIntent("Total");

		}
		if (getDataFromIntent("keyword") != null) {
			this.keyword = (String) getDataFromIntent("keyword");
		}
		if (getDataFromIntent("Problems") != null) {
			this.mProblems = (String) getDataFromIntent("Problems");
		}
		if (getDataFromIntent("mLastid") != null) {
			this.mLastid = (Integer) getDataFromIntent("mLastid");
		}
		if (getDataFromIntent("title") != null) {
			this.title = (String) getDataFromIntent("title");
		}
		// Runs after every extra is read, because the header text and the footer decision in
		// setListener depend on keyword and mTotal.
		init(getBaseContext());
	}

	// 查询品牌下全部投诉
	private void searchComplainByModel(int lastid) {
		// Asks for 20 complaints after lastid for this brand, series and problem filter; 20
		// matches the one-page threshold used for the footer.
		ClientSession.getInstance().asynGetResponse(new ComplainListRequest(mBrandIdString, mSerieIdString, mProblems, 20, lastid),
				new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {

						ComplainListResponse complainListResponse = (ComplainListResponse) response;
						// mComplains holds only this page; the adapter appends it to the rows it
						// already shows (a refresh builds a new adapter instead).
						mComplains = complainListResponse.complains;
						// The server's total replaces the stored one on every page, so the footer
						// check in mHandler uses the latest count.
						mTotal = complainListResponse.total;
						// An empty or null page leaves mLastid unchanged. The last item's string
						// id is parsed as an integer to become the next cursor.
						if (mComplains != null && mComplains.size() > 0) {
							mLastid = Integer.valueOf(mComplains.get(mComplains.size() - 1).id);
						}
						// List and footer updates go through mHandler. That handler was created
						// on the activity's main thread, so the changes run there.
						mHandler.sendEmptyMessage(0);

					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void init(Context context) {
		// 显示搜索内容
		mSearchContentTextView = (TextView) this.findViewById(R.id.searchContentTextView);
		mSearchContentTextView.requestFocus();
		// For keyword 刹车 and mTotal 45 this reads: 查询 "刹车" 投诉共45条.
		mSearchContentTextView.setText("查询" + " " + "\"" + keyword + "\"" + " " + "投诉" + "共" + (mTotal) + "条");
		mComplainListView = (PullToRefreshListView) this.findViewById(R.id.complainListView);
		// ListView逻辑
		if (mComplains != null) {
			// Builds an adapter from the intent's list; setComplainItemDateListView below builds
			// and sets another one from the same list.
			mComplainItemAdapter = new ComplainItemAdapter(mContext, mComplains);
			mComplainListView.setAdapter(mComplainItemAdapter);
		}

		this.setTitleBar();
		// 填充数据
		setComplainItemDateListView();

		this.setListener();
	}

	/**
	 * 设置标题栏
	 */
	private void setTitleBar() {
		// title
		TextView titleTextView = (TextView) this.findViewById(R.id.title_text);
		// Falls back to 同类投诉 when no title extra was given.
		if (this.title != null) {
			titleTextView.setText(this.title);
		} else {
			titleTextView.setText("同类投诉");
		}

		titleTextView.setTextColor(this.getResources().getColor(R.color.title_text_color));
		// cancel
		LinearLayout cancelLinearLayout = (LinearLayout) this.findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) this.findViewById(R.id.cancelTextView)).setText("");

		// ok
		LinearLayout okLinearLayout = (LinearLayout) this.findViewById(R.id.okLinearLayout);
		// The right-hand title button is hidden and its click does nothing.
		okLinearLayout.setVisibility(View.INVISIBLE);
		okLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		((TextView) this.findViewById(R.id.okTextView)).setText("");
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		mComplainListView.setPullToRefreshOnItemClickListener(new PullToRefreshListView.PullToRefreshOnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Print.println("position : " + position);
				// A refresh drops the adapter until its first page arrives; a tap meanwhile is ignored.
				if (mComplainItemAdapter == null) {
					return;
				}
				// The tapped position is used directly as the adapter index.
				Complain complain = (Complain) mComplainItemAdapter.getItem(position);
				getComplainDetail(complain.id);
			}
		});
		mComplainListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(View refreshView) {
				Print.println("onRefresh");
				// Dropping the adapter makes mHandler build a fresh one. "Load more" keeps the
				// adapter and only swaps its data.
				mComplainItemAdapter = null;
				// -1 requests the first page.
				searchComplainByModel(-1);
				// Called straight away, without waiting for the response; the list updates later
				// through mHandler.
				mComplainListView.onRefreshComplete();
			}
		});
		mNoticelFooterMoreView = LayoutInflater.from(mContext).inflate(R.layout.pull_listfooter_more, null);
		mNoticelFooterMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Print.println("mNoticelListView Footer");
				// Continues from the last id seen.
				searchComplainByModel(mLastid);
				mComplainListView.footerMoreProgressShow();
				// The progress indicator is hidden after a fixed one second on a pool thread,
				// whether or not the page has arrived.
				mExecutorService.execute(new Runnable() {
					@Override
					public void run() {
						try {
							TimeUnit.SECONDS.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mComplainListView.footerMoreProgressHide();
					}
				});

			}
		});
		// The footer starts out present only when the total exceeds one page: a total of 45 adds
		// it, 18 does not.
		if (mTotal > 20) {
			mComplainListView.addFooterView(mNoticelFooterMoreView);
		}

	}

	/**
	 * 投诉详情
	 * 
	 * @param id
	 */
	private void getComplainDetail(final String id) {
		ClientSession.getInstance().asynGetResponse(new ComplainDetailRequest(id), new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				ComplainDetailResponse complainDetailResponse = (ComplainDetailResponse) response;
				Intent intent = new Intent(mContext, ComplainDetailsActivity.class);
				// The tapped id is written into the returned complaint before it is handed to the
				// detail screen.
				complainDetailResponse.mComplain.id = id;
				intent.putExtra("Complain", complainDetailResponse.mComplain);
				intent.putExtra("flag", mFlag);
				startActivity(intent);
			}
		});
	}

	private void setComplainItemDateListView() {
		mComplainItemAdapter = new ComplainItemAdapter(mContext, mComplains);
		mComplainListView.setAdapter(mComplainItemAdapter);
	}

	Handler mHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (mComplainItemAdapter == null) {
					setComplainItemDateListView();
				} else {
					mComplainItemAdapter.setComplains(mComplains);
					mComplainItemAdapter.notifyDataSetChanged();
				}
				// Footer rule: if the adapter holds at least mTotal rows the footer goes,
				// otherwise it is ensured. With a total of 45, pages of 20, 20 and 5 remove it
				// after the third.
				if (mComplainItemAdapter.getCount() >= mTotal) {
					mComplainListView.removeFooterView(mNoticelFooterMoreView);
				} else {
					// Checking the footer count keeps the same footer view from being added twice.
					if (mComplainListView.getFooterViewsCount() == 0) {
						mComplainListView.addFooterView(mNoticelFooterMoreView);
					}

				}
				break;
			case TIME_REFRESH:
				// msg.obj must be a String.
				CustomToast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Shows the app's own menu and returns false so the system menu panel does not open.
		MyMenu.showMenu(this);
		return false;
	}

	// Menu键
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");// 必须创建一项
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics needs its onResume and onPause calls paired in each activity.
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
		// shutdown accepts no new tasks but lets queued one-second hide tasks finish.
		mExecutorService.shutdown();
	}

}
