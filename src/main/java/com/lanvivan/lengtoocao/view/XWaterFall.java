/*
 * A ScrollView that lays out an adapter's views in two equal-width columns between the XListView
 * header and footer. Any data-set change reruns fillColumns, which empties both columns and adds
 * every item again, reusing the previous pass's views as convertViews by position. As in
 * XListView, touches go to the header's tracker first, with a scroll position of 0 counting as the
 * top. Scrolling down until the content's bottom is visible starts the footer.
 */
package com.lanvivan.lengtoocao.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * 两列瀑布流：adapter的每一项依次放进当前较矮的一列。下拉刷新、加载更多与XListView相同。
 */
public class XWaterFall extends ScrollView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListView.Header mHeader;
	private XListView.Footer mFooter;
	private LinearLayout mContent;
	private LinearLayout[] mColumns = new LinearLayout[2];
	private ArrayList<View> mItems = new ArrayList<View>();
	private ListAdapter mAdapter;
	private IXListViewListener mListener;

	/**
	 * Both callbacks rebuild everything, so notifyDataSetChanged lays out all items again.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillColumns();
		}

		@Override
		public void onInvalidated() {
			fillColumns();
		}
	};

	public XWaterFall(Context context) {
		super(context);
		init(context);
	}

	public XWaterFall(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeader = new XListView.Header(context, new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		});
		mFooter = new XListView.Footer(context, new Runnable() {
			public void run() {
				// 没有图片时没有可以接着加载的位置
				if (mListener != null && mAdapter != null && mAdapter.getCount() > 0) {
					mListener.onLoadMore();
				} else {
					mFooter.stop();
				}
			}
		});
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < 2; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 for each column splits the row into two equal halves.
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		mContent.addView(mHeader);
		mContent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mContent.addView(mFooter);
		addView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its changes stop rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fillColumns();
	}

	/** 重新排列所有项：每一项放进当前累计高度较小的一列（相等时放左列） */
	private void fillColumns() {
		mColumns[0].removeAllViews();
		mColumns[1].removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Before the first layout getWidth() is 0, so half the screen width is used instead: a
		// 1080 px screen gives 540 px columns.
		int width = getWidth() > 0 ? getWidth() / 2 : getResources().getDisplayMetrics().widthPixels / 2;
		int[] heights = new int[2];
		ArrayList<View> items = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			// Ties go left. With heights {0,0}, item 0 goes left; if it is 300 px, item 1 goes
			// right; if item 1 is 200 px, item 2 also goes right, since 200 < 300.
			int col = heights[1] < heights[0] ? 1 : 0;
			// Reuses the view built for the same position last pass; it was just removed from its
			// column, so it can be added again.
			View item = mAdapter.getView(i, i < mItems.size() ? mItems.get(i) : null, mColumns[col]);
			// Measured at the column width with unbounded height, to get each item's natural
			// height before any layout.
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[col] += item.getMeasuredHeight();
			mColumns[col].addView(item);
			items.add(item);
		}
		// Replaces the reuse list, so views for positions beyond the new count are dropped.
		mItems = items;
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
		// The view counts as at the top only when it is scrolled to exactly 0.
		if (mHeader.track(ev, getScrollY() == 0)) {
			// 松手时让列表本身取消这次触摸（不当作点击）
			if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 向下滚动到底部时加载更多
		if (t > oldt && t + getHeight() >= mContent.getHeight()) {
			mFooter.start();
		}
	}
}
