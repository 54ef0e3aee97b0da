/*
 * A ListView with a pull-to-refresh header and a load-more footer, both built in code.
 * dispatchTouchEvent gives each touch to Header.track first. While a pull is in progress the list
 * never sees the moves, and letting go beyond the header's height runs the refresh callback. The
 * footer starts loading when it is clicked or when scrolling stops at the last position. Header
 * and Footer keep their own busy flags, so callers must call stopRefresh and stopLoadMore when
 * their data arrives; until then, further pulls and loads are ignored. XWaterFall reuses Header,
 * Footer and hint.
 */
package com.lanvivan.lengtoocao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。头部下拉超过自身高度后松手即刷新；
 * 滚动到底部或点击底部“查看更多”即加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private Header mHeader;
	private Footer mFooter;
	private boolean mFooterAdded = false;
	private IXListViewListener mListener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The runnables read mListener when they run, so the listener may be set after
		// construction; a pull made before any listener is set shows the refreshing state until
		// stopRefresh.
		mHeader = new Header(context, new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		});
		mFooter = new Footer(context, new Runnable() {
			public void run() {
				// 列表为空时没有可以接着加载的位置
				if (mListener != null && getAdapter() != null
						&& getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
					mListener.onLoadMore();
				} else {
					mFooter.stop();
				}
			}
		});
		addHeaderView(mHeader);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在设置adapter之前
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooter);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeader.setEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooter.setEnable(enable);
	}

	/** 第二个参数是调用方的列表编号，这里不用 */
	public void setXListViewListener(IXListViewListener listener, int id) {
		mListener = listener;
	}

	public void stopRefresh() {
		mHeader.stop();
	}

	public void stopLoadMore() {
		mFooter.stop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A pull is tracked only while position 0, the header, is the first visible one, that is,
		// while the list is at its top.
		if (mHeader.track(ev, getFirstVisiblePosition() == 0)) {
			// 松手时让列表本身取消这次触摸（不当作点击）
			if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
				// The list is sent a copy marked ACTION_CANCEL, so the press it saw at ACTION_DOWN
				// ends without a click or a long press.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// Consumed moves never reach the list, so it does not scroll while the header grows.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一项（底部）时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			mFooter.start();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 下拉刷新的头部：可见高度随手指变化，内容贴底显示 */
	static class Header extends LinearLayout {
		/**
		 * 60 dp in pixels, for example 60 px at density 1. It is both the release threshold and
		 * the height kept while refreshing.
		 */
		final int mHeight;
		final TextView mHint;
		private final LinearLayout mContainer;
		private final Runnable mOnRefresh;
		private boolean mEnable = true, mRefreshing = false, mPulling = false;
		/**
		 * -1 until the first ACTION_DOWN records a position.
		 */
		private float mLastY = -1;

		Header(Context context, Runnable onRefresh) {
			super(context);
			mOnRefresh = onRefresh;
			mHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
			// 外层自适应高度，内层容器的高度即露出的高度
			mContainer = new LinearLayout(context);
			mContainer.setGravity(Gravity.BOTTOM);
			mHint = hint(context, "下拉刷新");
			mContainer.addView(mHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
			// The container starts at height 0, so the header is hidden. The hint keeps its full
			// height inside it, and bottom gravity shows the hint's lower part as the container
			// grows.
			addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		int getVisibleHeight() {
			return mContainer.getLayoutParams().height;
		}

		void setVisibleHeight(int height) {
			ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
			// Clamped at 0, so pushing up past hidden never gives a negative height.
			lp.height = Math.max(height, 0);
			mContainer.setLayoutParams(lp);
		}

		void setEnable(boolean enable) {
			mEnable = enable;
			// Disabling collapses the header unless a refresh is showing; that one stays until
			// stop().
			if (!enable && !mRefreshing) {
				setVisibleHeight(0);
			}
		}

		/** 处理下拉手势，正在下拉时返回true（事件已消费） */
		boolean track(MotionEvent ev, boolean atTop) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				return false;
			case MotionEvent.ACTION_MOVE:
				// Measured in raw screen coordinates, so the list shifting as the header resizes
				// does not distort the distance.
				float dy = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// A pull can start only with a downward move at the top; once the header shows,
				// upward moves shrink it again.
				if (mEnable && !mRefreshing && atTop && (getVisibleHeight() > 0 || dy > 0)) {
					mPulling = true;
					// Finger travel is damped by 1.8: two 150 px moves open (int)(150/1.8) twice,
					// 83 + 83 = 166 px, which passes a 60 px threshold.
					setVisibleHeight(getVisibleHeight() + (int) (dy / 1.8f));
					mHint.setText(getVisibleHeight() > mHeight ? "松开刷新" : "下拉刷新");
					return true;
				}
				// After a pull has begun, moves that no longer qualify are still swallowed, so the
				// list does not scroll under the open header.
				return mPulling;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mPulling) {
					return false;
				}
				mPulling = false;
				// Only ACTION_UP beyond mHeight refreshes; a cancelled gesture, or a release at or
				// below the threshold, hides the header again.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && getVisibleHeight() > mHeight) {
					mRefreshing = true;
					mHint.setText("正在刷新...");
					// The header snaps to exactly its own height while the refresh runs.
					setVisibleHeight(mHeight);
					mOnRefresh.run();
				} else {
					setVisibleHeight(0);
				}
				return true;
			}
			return false;
		}

		/**
		 * Also fine when no refresh is running: it just resets the text and hides the header.
		 */
		void stop() {
			mRefreshing = false;
			mHint.setText("下拉刷新");
			setVisibleHeight(0);
		}
	}

	/** 加载更多的底部：点击或滚到底部时加载，禁用时隐藏 */
	static class Footer extends LinearLayout {
		final TextView mHint;
		private final Runnable mOnLoad;
		private boolean mEnable = true, mLoading = false;

		Footer(Context context, Runnable onLoad) {
			super(context);
			mOnLoad = onLoad;
			mHint = hint(context, "查看更多");
			addView(mHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (50 * context.getResources().getDisplayMetrics().density)));
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			setOnClickListener(new OnClickListener() {
				public void onClick(android.view.View v) {
					start();
				}
			});
		}

		void setEnable(boolean enable) {
			mEnable = enable;
			// Only the hint is hidden; start() is refused separately through mEnable.
			mHint.setVisibility(enable ? VISIBLE : GONE);
		}

		void start() {
			// The busy flag stays set until stop(), so clicks and bottom stops during a load do
			// not call the callback again.
			if (mEnable && !mLoading) {
				mLoading = true;
				mHint.setText("正在加载...");
				mOnLoad.run();
			}
		}

		void stop() {
			mLoading = false;
			mHint.setText("查看更多");
		}
	}

	/**
	 * Shared by Header and Footer so both hints use the same centred grey style.
	 */
	static TextView hint(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setText(text);
		return tv;
	}
}
