/*
 * Extends ListView with a pull-down-to-refresh header and an optional load-more footer. init
 * inflates and measures the header, then hides it with a negative top padding equal to its height.
 * onScroll records the first visible row, so onTouchEvent starts tracking a drag only when the
 * list is at its top. onTouchEvent drives a four-state machine, lets the header follow the finger,
 * and on lift either collapses the header or calls the refresh listener. All header redraws and
 * footer progress changes go through mHandler, and callers end a refresh with onRefreshComplete.
 */
package com.sohu.auto.complain.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.debug.Print;

import java.util.Date;

/**
 * init registers this view as its own scroll and item-click listener. Replacing either through the
 * ListView setters would cut off the top-of-list detection or the filtering of header and footer
 * clicks.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener ,AdapterView.OnItemClickListener{
	/** TAG */
	private static final String TAG = "Monitor Current Infomation";

	/** 是否有回退动画 */
	private boolean isBack;
	/** Ondown事件是否有效点击 */
	private boolean mIsRecored;
	/** 压下的位置 */
	private int mStartY;
	/** 最后的位置 */
	private int mFlagLastY;
	/** 当前状态 */
	private int mState;
	/** mHeadContentHeight */
	private int mHeadContentHeight;
	/** mHeadContentWidth */
	private int mHeadContentWidth;
	/** mHeadView */
	private LinearLayout mHeadView;
	/** mLastUpdatedTextView */
	private TextView mLastUpdatedTextView;
	/** mTipsTextview */
	private TextView mTipsTextview;
	/** mArrowImageView */
	private ImageView mArrowImageView;
	/** mProgressBar */
	private ProgressBar mProgressBar;
	/** mAnimation */
	private RotateAnimation mAnimation;
	/** mReverseAnimation */
	private RotateAnimation mReverseAnimation;
	/** mOnRefreshListener 刷新的接口*/
	public OnRefreshListener mOnRefreshListener;
	/** mDuration 动画延续时间 */
	private int mDuration = 400;
	/**
	 * Receives onStart on every header padding update during a drag, not once per gesture, and
	 * onEnd each time the header returns to DONE.
	 */
	public OnStateListener mOnStateListener;

	/**
	 * 初始化状态值
	 */
	private static final int RELEASE_To_REFRESH = 0;
	/**
	 * States change only in onTouchEvent and in handler message 1, and REFRESHING is left only
	 * through onRefreshComplete.
	 */
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private LayoutInflater inflater;
	private View mFooterMoveView; // 移动的footerView
	private int mRefreshHeadBottom;// 上拉可刷新的bottom数值
	private View mRefreshHeadBottomView;

	private int mTouchSlop;

	/**
	 * Set by onScroll. A value of 0 means the header row is the first visible item, and that is
	 * the only position from which a pull can begin.
	 */
	private int mFirstItemIndex;//第一个可见item的index

	/** mBaseAdapter */
	private BaseAdapter mBaseAdapter;

	/**
	 * 构造函数
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化
	 * @param context Context
	 */
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		mHeadView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);
		mRefreshHeadBottomView = mHeadView.findViewById(R.id.bottomView);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The arrow bitmap's height is used for both the minimum width and the minimum height, so
		// the arrow view is at least a square of that side.
		Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pulltorefresh_arrow);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mArrowImageView.setMinimumWidth(arrowBitmap.getHeight());
		mArrowImageView.setMinimumHeight(arrowBitmap.getHeight());

		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextview = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);

		// Measuring before layout gives the header's natural height, which is needed to hide it.
		// For example, a 60px header gets top padding -60 and sits fully above the top of the
		// list.
		measureView(mHeadView);
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		mHeadContentWidth = mHeadView.getMeasuredWidth();

		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		mHeadView.invalidate();
		// The header is added in the constructor, so it comes before any setAdapter call, which
		// older ListView versions require for header views.
		addHeaderView(mHeadView);
		setOnScrollListener(this);

		// Both rotations turn the arrow half a turn about its centre and keep their end angle
		// (fillAfter). The arrow therefore stays flipped between redraws: mAnimation flips it for
		// release, and mReverseAnimation flips it back.
		mAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(mDuration);
		mAnimation.setFillAfter(true);

		mReverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(mDuration);
		mReverseAnimation.setFillAfter(true);

		mState = DONE;

		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		this.setOnItemClickListener(this);
	}

	/**
	 * OnItemClickListener
	 */
	public PullToRefreshOnItemClickListener mPullToRefreshOnItemClickListener;
	/**
	 * 设置点击监听
	 * @param pullToRefreshOnItemClickListener PullToRefreshOnItemClickListener
	 */
	public void setPullToRefreshOnItemClickListener(PullToRefreshOnItemClickListener pullToRefreshOnItemClickListener) {
		mPullToRefreshOnItemClickListener = pullToRefreshOnItemClickListener;
	}
	/**
	 * 点击监听接口
	 */
	public static interface PullToRefreshOnItemClickListener {
		/**
		 * 点击事件
		 * @param parent AdapterView<?>
		 * @param view View
		 * @param position int
		 * @param id long
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
	/**
	 * 设置列表适配器,受到适配器类型不同(extends ListAdapter,extends BaseAdapter)
	 * 的影响和判断
	 * @param adapter ListAdapter
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Adapters that are not a BaseAdapter leave mBaseAdapter unchanged.
		if (adapter instanceof BaseAdapter) {
			Print.println("listAdapter instanceof BaseAdapter");
			mBaseAdapter = (BaseAdapter) adapter;
		}
	}

	/**
	 * OnScrollListener实现方法
	 * @param view AbsListView
	 * @param scrollState int
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 滚动状态监听
	 * mFirstItemIndex记录当前位置
	 * @param view AbsListView
	 * @param firstVisibleItem int
	 * @param visibleItemCount int
	 * @param totalItemCount int
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
	}

	/**
	 * TouchEvent
	 * @param event MotionEvent
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press is recorded only when the header row is the first visible item. mIsRecored
			// stops a later DOWN from moving the start point in the middle of a gesture.
			if (mFirstItemIndex == 0 && !mIsRecored) {
				mStartY = (int)event.getRawY();//获取触摸动作发生的点的Y轴坐标
				mFlagLastY = mStartY;
				mIsRecored = true;
				requestFocus();
				Log.v(TAG, "记录按下时的位置");
			}

			break;
		case MotionEvent.ACTION_MOVE://手指移动
			int tempY = (int)event.getRawY();//获取触摸动作移动到的点的Y轴坐标
			// If the press began while the list was scrolled down, the start point is taken at the
			// first move made with the list at its top, so a scroll that reaches the top can turn
			// into a pull.
			if (!mIsRecored && mFirstItemIndex == 0) {
				Log.v(TAG, "记录拖拽时的位置");
				mIsRecored = true;
				mStartY = tempY;
			}
			// Distances are raw screen pixels measured from mStartY, and the release threshold is
			// the header height plus 10. With a 60px header, a 50px drag stays PULL_To_REFRESH,
			// 70px switches to RELEASE_To_REFRESH, and dragging back to the start or above it
			// returns to DONE.
			if (mState != REFRESHING && mIsRecored) {
				if (mState == RELEASE_To_REFRESH) {
					// 向上推够距离
					if (tempY - mStartY < mHeadContentHeight + 10 && (tempY - mStartY) > 0) {
						mState = PULL_To_REFRESH;
						mHandler.sendEmptyMessage(0);
						Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
					}
					// 推过头了
					else if (tempY - mStartY <= 0) {
						mState = DONE;
						mHandler.sendEmptyMessage(0);
						Log.v(TAG, "由松开刷新状态转变到done状态");
					}
				} else if (mState == PULL_To_REFRESH) {
					// 下拉到可以进入RELEASE_TO_REFRESH的状态
					if (tempY - mStartY >= mHeadContentHeight + 10) {
						mState = RELEASE_To_REFRESH;
						isBack = true;
						mHandler.sendEmptyMessage(0);
						Log.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
					}
					// 上推到顶了
					else if (tempY - mStartY <= 0) {
						mState = DONE;
						mHandler.sendEmptyMessage(0);
						Log.v(TAG, "由Done或者下拉刷新状态转变到done状态");
					}
				}

				// done状态下
				if (mState == DONE) {
					if (tempY - mStartY > 0) {
						mState = PULL_To_REFRESH;
						mHandler.sendEmptyMessage(0);
					}
				}

				// 更新headView的size
				if (mState == PULL_To_REFRESH) {
					applyHeaderPadding(event, tempY);
				}

				// 更新headView的paddingTop
				if (mState == RELEASE_To_REFRESH) {
					applyHeaderPadding(event, tempY);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A cancelled gesture ends like a lift. While REFRESHING, moves and ups change nothing.
			// The header stays shown until onRefreshComplete.
			if (mState != REFRESHING) {
				// Only RELEASE_To_REFRESH starts a refresh on lift, while PULL_To_REFRESH
				// collapses the header. The state is already REFRESHING when onRefresh runs, but
				// the matching header redraw is only queued on the handler at that point.
				if (mState == DONE) {
					Log.v(TAG, "什么都不做");
				}
				if (mState == PULL_To_REFRESH) {
					mState = DONE;
					mHandler.sendEmptyMessage(0);
					Log.v(TAG, "由下拉刷新状态到刷新完成状态");
				}
				if (mState == RELEASE_To_REFRESH) {
					mState = REFRESHING;
					mHandler.sendEmptyMessage(0);
					onRefresh();
					Log.v(TAG, "由松开刷新状态，到刷新完成状态");
				}
			}
			// Reset on every lift or cancel, so the next press records a new start point.
			mIsRecored = false;
			isBack = false;
			break;
		}
		// The event always goes on to ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(event);
	}

	/**
	 * applyHeaderPadding
	 * @param ev MotionEvent
	 * @param tempY int
	 */
	private void applyHeaderPadding(MotionEvent ev, int tempY) {
		// The list stays disabled for the whole pull, so ListView ignores item clicks. It is
		// enabled again only in the DONE branch of changeHeaderViewByState.
		if(isEnabled()) {
			setEnabled(false);
		}

		// 通知开始下拉
		if (mOnStateListener != null) {
			mOnStateListener.onStart(this);
		}

		mFlagLastY = tempY;
		// Top padding follows the finger. With a 60px header and 100px of travel, the padding is
		// 40, so the header shows with 40px of space above it; at 60px of travel the padding is 0
		// and the header is just fully shown.
		int innerPadding = tempY - mStartY - mHeadContentHeight;
		mHeadView.setPadding(mHeadView.getPaddingLeft(),innerPadding,mHeadView.getPaddingRight(),mHeadView.getPaddingBottom());
		mHeadView.invalidate();
	}

	/**
	 * 当状态改变时候，调用该方法，以更新界面
	 */
	private void changeHeaderViewByState() {
		// Called only through handler message 0. Each case sets the visibility, text and arrow
		// animation for one state.
		switch (mState) {
		case RELEASE_To_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextview.setVisibility(View.VISIBLE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);

			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mAnimation);
			mTipsTextview.setText("松开可以刷新");
			Log.v(TAG, "当前状态，松开刷新");
			break;
		case PULL_To_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mTipsTextview.setVisibility(View.VISIBLE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);


			// isBack is set on entering RELEASE_To_REFRESH. The next PULL_To_REFRESH redraw in
			// that gesture therefore plays the reverse rotation once and then clears the flag.
			if (isBack) {
				isBack = false;
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mReverseAnimation);
				mTipsTextview.setText("下拉可以刷新");
			} else {
				mTipsTextview.setText("下拉可以刷新");
			}
			Log.v(TAG, "当前状态，下拉刷新");
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);//确保每次都完全显示出来
			mHeadView.invalidate();

			mProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextview.setText("正在刷新，请稍后...");
			mLastUpdatedTextView.setVisibility(View.GONE);

			Log.v(TAG, "当前状态,正在刷新...");
			break;
		case DONE:
			// Hides the header with the same negative padding init used, re-enables the list, and
			// tells the state listener the pull has ended. This runs both after an abandoned pull
			// and after onRefreshComplete.
			mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
			mHeadView.invalidate();
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mTipsTextview.setText("下拉可以刷新");
			mLastUpdatedTextView.setVisibility(View.VISIBLE);

			if(!isEnabled()) {
				Print.println("!this.isEnabled()");
				setEnabled(true);
				clearFocus();//清除焦点
			}

			if (mOnStateListener != null) {
				mOnStateListener.onEnd(this);
			}

			Log.v(TAG, "当前状态，done");
			break;
		}
	}

	/**
	 * Handler
	 */
	private static final int HEAD_TOP = 10;
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 按当前状态更新headerView
				changeHeaderViewByState();
				break;
			case 1: // 刷新完成
				mState = DONE;
				// Message 1 stamps the last-update label with the current local time, then queues
				// the DONE redraw.
				mLastUpdatedTextView.setText("最近更新\n" + (new Date()).toLocaleString());
				mHandler.sendEmptyMessage(0);
				break;
			case 2: // 隐藏footer的进度条
				// Messages 2 and 3 need a footer set through addFooterView that contains
				// footerTextView and footerProgressBar. The public methods send these messages
				// only when a footer exists.
				TextView textViewHide = (TextView)mFooterMoveView.findViewById(R.id.footerTextView);
				textViewHide.setVisibility(View.VISIBLE);
				ProgressBar progressBarHide = (ProgressBar)mFooterMoveView.findViewById(R.id.footerProgressBar);
				progressBarHide.setVisibility(View.GONE);
				break;
			case 3: // 显示footer的进度条
				TextView textViewShow = (TextView)mFooterMoveView.findViewById(R.id.footerTextView);
				textViewShow.setVisibility(View.GONE);
				ProgressBar progressBarShow = (ProgressBar)mFooterMoveView.findViewById(R.id.footerProgressBar);
				progressBarShow.setVisibility(View.VISIBLE);
				break;
			}
			return false;
		}
	});

	/**
	 * 实现这个接口就可以回调刷新了
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mOnRefreshListener = refreshListener;
	}

	/**
	 * OnStateListener
	 * @param onStateListener OnStateListener
	 */
	public void setOnStateListener(OnStateListener onStateListener) {
		mOnStateListener = onStateListener;
	}

	/**
	 * footerMore
	 * @param view View
	 */
	@Override
	public void addFooterView(View view) {
		// Only the most recently added footer is remembered, and the progress helpers act on that
		// one.
		mFooterMoveView = view;
		super.addFooterView(view);
	}

	/**
	 * 获取footerMore
	 * @return View
	 */
	public View getFooterMore() {
		return mFooterMoveView;
	}

	/**
	 * footerMoreProgressShow
	 */
	public void footerMoreProgressShow() {
		// 显示footer的进度条
		if(mFooterMoveView != null) {
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * footerMoreProgressHide
	 */
	public void footerMoreProgressHide() {
		// 隐藏footer的进度条
		if(mFooterMoveView != null) {
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 所有的刷新回调接口
	 */
	public interface OnRefreshListener {
		public void onRefresh(View v);
	}

	/**
	 * 下拉状态回调接口
	 */
	public interface OnStateListener {
		public void onStart(View v);
		public void onEnd(View v);
	}

	/**
	 * 外面调用完成刷新后，恢复headerView的相关数据
	 */
	public void onRefreshComplete() {
		// The message is posted rather than applied directly, so the state reset and the header
		// update happen in order on the handler's thread.
		mHandler.sendEmptyMessage(1);
	}
	private void onRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(PullToRefreshListView.this);
		}
	}

	/**
	 * measureView
	 * @param child View
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A header inflated without a parent has no layout params, so a default of full width and
		// wrapped height is used.
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 means UNSPECIFIED, so the width is left unconstrained. The height is
		// exact only for a fixed positive value; otherwise it is unconstrained and comes from the
		// content.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * OnItemClickListener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int myPosition = 0;

		// The header row at position 0 is ignored, and later positions shift down by one, so one
		// header plus position 3 gives 2. When a footer exists, the last position is skipped
		// because that row is the footer; the id is passed through unchanged.
		if (getHeaderViewsCount() >= 1) {
			if(position == 0) {
				// 点击的是headerView
				return;
			} else {
				myPosition = position - 1;
			}
		}

		if (getFooterViewsCount() < 1 || parent.getCount() - 1 != position) {
			if (mPullToRefreshOnItemClickListener != null) {
				mPullToRefreshOnItemClickListener.onItemClick(parent, view, myPosition, id);
			}
		}
	}
}
