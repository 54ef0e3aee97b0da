/*
 * Lists every tucao posted for one picture, whose img_id and img_url arrive as intent extras.
 * initView binds the adapter to tucaoList, and setListener wires pull-to-refresh to refresh and
 * pull-up to loadMore. refresh asks TuCaoManager for the first page and replaces the list.
 * loadMore asks for the page after the last loaded item and appends it. The right title button
 * opens TucaoActivity for the same picture, passing the same two extras on.
 */
package com.lanvivan.lengtoocao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.adapter.MoreTuCaoAdapter;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一张图片的更多吐槽
 */
public class MoreTucaoActivity extends BaseActivity {

	private Button title_left_bt;
	private Button title_right_bt;
	private XListView more_tucao_xlv;
	private List<BaseTCBean> tucaoList;
	private MoreTuCaoAdapter adapter;
	private String img_id;
	private String img_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_tucao_layout);
		// getExtras() returns null when the intent carries no extras, so this activity must always
		// be started with a bundle holding img_id and img_url.
		img_id = getIntent().getExtras().getString("img_id");
		img_url = getIntent().getExtras().getString("img_url");
		initView();
		setListener();
		refresh();
	}

	public void initView() {
		title_left_bt = (Button) findViewById(R.id.title_left_bt);
		title_right_bt = (Button) findViewById(R.id.title_right_bt);
		more_tucao_xlv = (XListView) findViewById(R.id.more_tucao_xlv);
		tucaoList = new ArrayList<BaseTCBean>();
		// The adapter keeps this same list instance, so refresh and loadMore change tucaoList in
		// place and then notify; assigning a new list would leave the adapter showing the old one.
		adapter = new MoreTuCaoAdapter(this, tucaoList);
		more_tucao_xlv.setPullRefreshEnable(true);
		more_tucao_xlv.setPullLoadEnable(true);
		more_tucao_xlv.setAdapter(adapter);
	}

	public void setListener() {
		title_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.finishActivityWithAnimSlidout(MoreTucaoActivity.this);
			}
		});
		// 对这张图片吐槽
		title_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("img_id", img_id);
				bundle.putString("img_url", img_url);
				ActivityUtils.startActivityWithExAnimSlidin(MoreTucaoActivity.this, TucaoActivity.class, bundle);
			}
		});
		more_tucao_xlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		}, 0);
	}

	/**
	 * 从头刷新
	 */
	public void refresh() {
		// Passing "0" with true asks for the first page, unlike loadMore, which passes the last
		// item's time with false.
		TuCaoManager.getInstance().getMoreTuCao(this, img_id, "0", true,
				new BaseManager.DataCallback<List<BaseTCBean>>() {
					@Override
					public void processData(List<BaseTCBean> data, boolean success) {
						more_tucao_xlv.stopRefresh();
						// A failed or empty first page keeps whatever is already shown and only
						// turns pull-up loading off.
						if (success && data.size() > 0) {
							tucaoList.clear();
							tucaoList.addAll(data);
							adapter.notifyDataSetChanged();
							more_tucao_xlv.setPullLoadEnable(true);
						} else {
							more_tucao_xlv.setPullLoadEnable(false);
						}
					}
				});
	}

	/**
	 * 从最后一条的时间加载更多
	 */
	public void loadMore() {
		// The paging cursor is the tucao_time of the last loaded row, so with 20 rows loaded it is
		// taken from index 19; an empty list falls back to "0", the same start refresh uses.
		String start = tucaoList.size() > 0 ? tucaoList.get(tucaoList.size() - 1).tucao_time : "0";
		TuCaoManager.getInstance().getMoreTuCao(this, img_id, start, false,
				new BaseManager.DataCallback<List<BaseTCBean>>() {
					@Override
					public void processData(List<BaseTCBean> data, boolean success) {
						more_tucao_xlv.stopLoadMore();
						// On failure nothing changes and pull-up stays enabled for another try; an
						// empty page means the end was reached, so pull-up is turned off and a
						// toast is shown.
						if (success && data != null) {
							if (data.size() > 0) {
								tucaoList.addAll(data);
								adapter.notifyDataSetChanged();
								more_tucao_xlv.setPullLoadEnable(true);
							} else {
								more_tucao_xlv.setPullLoadEnable(false);
								Toast.makeText(MoreTucaoActivity.this, "已经到底啦,不如去吐点儿槽吧", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityUtils.finishActivityWithAnimSlidout(this);
	}
}
