/*
 * Shows three ranked lists of tucao posts (recommend, popular and newest) as pages of a ViewPager,
 * each page an XListView with pull-to-refresh and load-more. onCreateView builds the views and
 * lists, fills the recommend page from its SQLite cache table or the server, then wires the
 * listeners; the popular and newest pages fill only when first selected. A refresh replaces a list
 * with a first page from TuCaoManager and rebuilds that tab's cache table on a background thread,
 * while a load-more appends rows from the cache first and falls back to the server. Each tab keeps
 * a string cursor taken from the last item of its list: the newest tab uses tucao_time, the
 * popular tab tucao_total_score.
 */
package com.lanvivan.lengtoocao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.LoginActivity;
import com.lanvivan.lengtoocao.activity.PhotoManagerActivity;
import com.lanvivan.lengtoocao.activity.PublishTucaoActivity;
import com.lanvivan.lengtoocao.adapter.BaseTCAdapter;
import com.lanvivan.lengtoocao.adapter.MyViewPagerAdapter;
import com.lanvivan.lengtoocao.db.MySQlite;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.util.CONST;
import com.lanvivan.lengtoocao.util.Logger;
import com.lanvivan.lengtoocao.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends Fragment {
	private String TAG = "RankFragment";
	/**
	 * Root inflated in onCreateView; initView looks up every button and the pager inside it, so it
	 * must be set before initView runs.
	 */
	private View view;
	
	/**
	 * The three tab buttons only move the pager; bt_login and bt_upload start other activities.
	 */
	private Button bt_newest,bt_popular,bt_recommend,bt_login,bt_upload;
	private ViewPager rankPager;
	/**
	 * Created in code rather than inflated; each becomes one page of rankPager.
	 */
	private XListView newestXListView, popularXListView, recommendXListView;//最新,最热,推荐
	/**
	 * Order here is page order: recommend 0, popular 1, newest 2. The tab buttons and
	 * onPageSelected rely on these positions.
	 */
	private List<XListView> xListViews;
	/**
	 * Each list is handed to its adapter in initView; the load methods only clear or append to it
	 * in place and then call notifyDataSetChanged.
	 */
	private List<BaseTCBean> newestList, popularList, recommendList;
	private BaseTCAdapter newestAdapter, popolarAdapter, recommendAdapter;
	private MyViewPagerAdapter mViewPagerAdapter;
	
	/**
	 * Cursor for the popular tab: the tucao_total_score of the last item in popularList, sent as
	 * the start value of the server request; "0" until a page arrives.
	 */
	private String popular_start_num = "0"; //最小的评分
	/**
	 * Cursor for the newest tab: refreashNew, loadmoreNew and the page-2 cache load all set it
	 * to the tucao_time of the last item in newestList.
	 */
	private String newest_start_time = "0"; // 最早的时间戳
	/**
	 * Cursor for the recommend tab, sent by loadmoreRecommend when the cache has nothing after the
	 * last shown item.
	 */
	private String recommend_start_time = "0"; // 最早的时间戳

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent inflates the layout without attaching it; the fragment returns it and the
		// framework attaches it.
		view = inflater.inflate(R.layout.fragment_rank_layout, null);
		// initView must come first: initData and setListener use the lists, adapters and list
		// views it creates.
		initView();
		initData();
		setListener();
		return view;
	}
	
	/**
	 * Fetches the first newest page from the current cursor; the boolean is true here and false
	 * from the load-more methods. On a non-empty success it replaces newestList and re-enables
	 * load-more; stopRefresh runs first so the header resets whatever the outcome.
	 */
	public void refreashNew(){
		TuCaoManager.getInstance().getTCRanKNewList(getActivity(), newest_start_time, true, new BaseManager.DataCallback<List<BaseTCBean>>(){

			@Override
			public void processData(List<BaseTCBean> data, boolean success) {
				newestXListView.stopRefresh();
				if (success && data.size()>0) {
					newestXListView.setPullLoadEnable(true);
					newestList.clear();
					newestList.addAll(data);
					newestAdapter.notifyDataSetChanged();
					new Thread(new Runnable() {
						@Override
						public void run() {
							
							// Rebuilds the cache table from scratch on every successful refresh,
							// so the table always mirrors the first page just shown; this runs off
							// the UI thread, from the page itself, which the UI thread doesn't change.
							MySQlite.getInstance().delete_table("table_ranknew");
							MySQlite.getInstance().build_table("table_ranknew");
							for (int i = 0; i < data.size(); i++) {
								MySQlite.getInstance().insert_tucao("table_ranknew", data.get(i));
							}
							Thread.currentThread().interrupt();
						}
					}).start();
					// 保存加载到的最后一条记录的时间戳
					newest_start_time = newestList.get(newestList.size() - 1).tucao_time + "";
					// Example: if the last of 20 items has tucao_time 1500, the cursor becomes
					// "1500".
					Logger.i(TAG, "new最早时间" + newest_start_time);
				}else{
					// A failed or empty refresh turns off pull-to-load but leaves the old list and
					// cache in place.
					newestXListView.setPullLoadEnable(false);
				}
				
			}
		});
	}
	
	public void loadmoreNew(){
		// An empty list (no cache, first refresh not back) has no last item to load after.
		if (newestList.isEmpty()) {
			newestXListView.stopLoadMore();
			return;
		}
		// Asks the cache with the index of the last shown item, e.g. 19 when 20 are shown; a
		// non-empty answer is appended with no network call.
		List<BaseTCBean> tucaoList = MySQlite.getInstance().query_tucao("table_ranknew",newestList.size()-1);
		if (tucaoList != null && tucaoList.size() > 0) {
			newestList.addAll(tucaoList);
			newestAdapter.notifyDataSetChanged();
			newestXListView.stopLoadMore();
		}else{
			// The cursor is taken afresh from the last item, so it matches what is shown even
			// after cached rows were appended since the last refresh.
			newest_start_time = newestList.get(newestList.size() - 1).tucao_time;
			TuCaoManager.getInstance().getTCRanKNewList(getActivity(), newest_start_time, false, new BaseManager.DataCallback<List<BaseTCBean>>(){

				@Override
				public void processData(List<BaseTCBean> data, boolean success) {
					newestXListView.stopLoadMore();
					// A failed call only stops the footer; the list, cursor and load-more flag
					// stay as they were.
					if (success && data!=null) {
						if(data.size()>0){
							newestList.addAll(data);
							newestAdapter.notifyDataSetChanged();
							// Caching runs off the UI thread after the adapter has been notified,
							// so the new rows show without waiting on the database.
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Appends the page just loaded to the cache.
									for (int i = 0; i < data.size(); i++) {
										MySQlite.getInstance().insert_tucao("table_ranknew",data.get(i));
									}
									Thread.currentThread().interrupt();
								}
							}).start();
							newestXListView.setPullLoadEnable(true);
							// 保存加载到的最后一条记录的时间戳
							newest_start_time = newestList.get(newestList.size() - 1).tucao_time;
							Logger.i(TAG, "popular_最早时间" + newest_start_time);
						}else{
							// An empty page means the server returned nothing further: load-more
							// is disabled and a toast tells the user they reached the bottom.
							newestXListView.setPullLoadEnable(false);
							Toast.makeText(getActivity(), "已经到底啦,不如去吐点儿槽吧", Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			});
		}
	}
	
	/**
	 * Same flow as refreashNew for the recommend tab, except the request always starts from "0"
	 * rather than from recommend_start_time; on success the cache table is dropped, rebuilt and
	 * refilled on a background thread.
	 */
	public void refreashRecommend(){
		TuCaoManager.getInstance().getTCRanKRecommendList(getActivity(), "0", true, new BaseManager.DataCallback<List<BaseTCBean>>(){

					@Override
					public void processData(List<BaseTCBean> data, boolean success) {
						recommendXListView.stopRefresh();
						if (success && data.size()>0) {
							recommendXListView.setPullLoadEnable(true);
							recommendList.clear();
							recommendList.addAll(data);
							recommendAdapter.notifyDataSetChanged();
							new Thread(new Runnable() {
								@Override
								public void run() {
									
									MySQlite.getInstance().delete_table("table_rankrecommend");
									MySQlite.getInstance().build_table("table_rankrecommend");
									for (int i = 0; i < data.size(); i++) {
										MySQlite.getInstance().insert_tucao("table_rankrecommend", data.get(i));
									}
									Thread.currentThread().interrupt();
								}
							}).start();
							recommend_start_time = recommendList.get(recommendList.size() - 1).tucao_time + "";
						}else{
							recommendXListView.setPullLoadEnable(false);
						}
						
					}
		});
	}
	
	/**
	 * Mirrors loadmoreNew against table_rankrecommend and recommend_start_time. The empty guard
	 * matters because size() - 1 would be -1, the index initData passes to query_tucao, and
	 * get(-1) in the fallback would throw.
	 */
	public void loadmoreRecommend(){
		if (recommendList.isEmpty()) {
			recommendXListView.stopLoadMore();
			return;
		}
		List<BaseTCBean> tucaoList = MySQlite.getInstance().query_tucao("table_rankrecommend",recommendList.size()-1);
		if (tucaoList != null && tucaoList.size() > 0) {
			recommendList.addAll(tucaoList);
			recommendAdapter.notifyDataSetChanged();
			recommendXListView.stopLoadMore();
		}else{
			recommend_start_time = recommendList.get(recommendList.size() - 1).tucao_time;
			TuCaoManager.getInstance().getTCRanKRecommendList(getActivity(), recommend_start_time, false, new BaseManager.DataCallback<List<BaseTCBean>>(){

						@Override
						public void processData(List<BaseTCBean> data, boolean success) {
							recommendXListView.stopLoadMore();
							if (success && data != null) {
								if(data.size()>0){
									recommendList.addAll(data);
									recommendAdapter.notifyDataSetChanged();
									new Thread(new Runnable() {
										@Override
										public void run() {
											for (int i = 0; i < data.size(); i++) {
												MySQlite.getInstance().insert_tucao("table_rankrecommend",data.get(i));
											}
											Thread.currentThread().interrupt();
										}
									}).start();
									recommendXListView.setPullLoadEnable(true);
									// 保存加载到的最后一条记录的时间戳
									recommend_start_time = recommendList.get(recommendList.size() - 1).tucao_time;
								}else{
									recommendXListView.setPullLoadEnable(false);
									Toast.makeText(getActivity(), "已经到底啦,不如去吐点儿槽吧", Toast.LENGTH_SHORT).show();
								}
							}
						}
			});
		}
	}
	
	/**
	 * Refresh for the popular tab, keyed by score: the request starts from popular_start_num, and
	 * a non-empty success replaces the list, rebuilds the cache table off the UI thread and moves
	 * the cursor. Unlike the other refreshes, a failed call leaves the load-more flag as it was;
	 * only a successful empty result turns it off.
	 */
	public void refreashPopular() {
		// 刷新数据
		TuCaoManager.getInstance().getTCRanKPoupularList(getActivity(), popular_start_num, true,
				new BaseManager.DataCallback<List<BaseTCBean>>() {
					@Override
					public void processData(List<BaseTCBean> data, boolean success) {
						// 停止刷新
						popularXListView.stopRefresh();
						// 成功
						if (success) {
							if (data.size() > 0) {
								// 设置可以加载更多
								popularXListView.setPullLoadEnable(true);
								popularList.clear();
								popularList.addAll(data);
								popolarAdapter.notifyDataSetChanged();
								new Thread(new Runnable() {
									@Override
									public void run() {
										MySQlite.getInstance().delete_table("table_rankpopular");
										MySQlite.getInstance().build_table("table_rankpopular");

										for (int i = 0; i < data.size(); i++) {
											MySQlite.getInstance().insert_tucao("table_rankpopular",data.get(i));
										}
										Thread.currentThread().interrupt();
									}
								}).start();
								// 保存加载到的最后一条记录的评分
								popular_start_num = popularList.get(popularList.size() - 1).tucao_total_score + "";
								// 可以更多
								popularXListView.setPullLoadEnable(true);
								// Example: a last item scoring 42 yields the cursor "42", which
								// the next load-more sends to the server.
								Logger.i(TAG, "popular_最小的评分" + popular_start_num);
							} else {
								// 没有任何满足的情况下
								popularXListView.setPullLoadEnable(false);
							}

						}

					}
				});

	}
	
	/**
	 * Same cache-then-server order as loadmoreNew, with the score of the last shown item, turned
	 * into a string by + "", as the cursor.
	 */
	public void loadmorePopular(){
		if (popularList.isEmpty()) {
			popularXListView.stopLoadMore();
			return;
		}
		List<BaseTCBean> tucaoList = MySQlite.getInstance().query_tucao("table_rankpopular",popularList.size()-1);
		if (tucaoList != null && tucaoList.size() > 0) {
			popularList.addAll(tucaoList);
			popolarAdapter.notifyDataSetChanged();
			popularXListView.stopLoadMore();
		}else{
			// 加载数据
			popular_start_num = popularList.get(popularList.size() - 1).tucao_total_score + "";
			TuCaoManager.getInstance().getTCRanKPoupularList(getActivity(), popular_start_num, false,
					new BaseManager.DataCallback<List<BaseTCBean>>() {

						@Override
						public void processData(List<BaseTCBean> data, boolean success) {
							// 停止加载
							popularXListView.stopLoadMore();
							// 加载成功
							if (success && data != null) {

								if (data.size() > 0) {
									popularList.addAll(data);
									popolarAdapter.notifyDataSetChanged();
									new Thread(new Runnable() {
										@Override
										public void run() {
											for (int i = 0; i < data.size(); i++) {
												MySQlite.getInstance().insert_tucao("table_rankpopular",data.get(i));
											}
											Thread.currentThread().interrupt();
										}
									}).start();
									popularXListView.setPullLoadEnable(true);
									// 保存加载到的最后一条记录的评分
									popular_start_num = popularList.get(popularList.size() - 1).tucao_total_score + "";
									Logger.i(TAG, "popular_最小的评分" + popular_start_num);
								} else {
									popularXListView.setPullLoadEnable(false);
									Toast.makeText(getActivity(), "已经到底啦,不如去吐点儿槽吧", Toast.LENGTH_SHORT).show();
								}

							}

						}
					});
		}
	}

	/**
	 * Fills only the recommend page at start-up, since page 0 is shown first. If its cache table
	 * exists, query_tucao is called with -1 synchronously on the calling thread; otherwise a
	 * server refresh starts and fills the list in its callback.
	 */
	public void initData() {
		// 是否有缓存
		if (MySQlite.getInstance().tabbleIsExist("table_rankrecommend")) {
				List<BaseTCBean> tucaoList = MySQlite.getInstance().query_tucao("table_rankrecommend",-1);
				recommendList.addAll(tucaoList);
				recommendAdapter.notifyDataSetChanged();
				// The cursor comes from the last cached item's tucao_total_score; an empty result
				// leaves it unchanged.
				if (recommendList != null && recommendList.size() != 0)
					recommend_start_time = recommendList.get(recommendList.size() - 1).tucao_total_score + "";
				//如果没有缓存则直接刷新
		}else{
			refreashRecommend();
		}
	}

	/**
	 * Each tab button just moves the pager; button highlighting and lazy loading follow from
	 * onPageSelected.
	 */
	private void setListener() {
		bt_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rankPager.setCurrentItem(0);
			}
		});
		
		bt_newest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rankPager.setCurrentItem(2);
			}
		});
		
		bt_popular.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rankPager.setCurrentItem(1);
			}
		});
		
		bt_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivityWithAnimSlidin(getActivity(), LoginActivity.class);
			}
		});
		
		bt_upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PhotoManagerActivity.class);
				// The result returns through onActivityResult with this request code.
				startActivityForResult(intent, CONST.CodeKey.TO_SELECT_PHOTO);
				// Slides the photo picker in from the bottom; it must follow the start call to
				// apply to that transition.
				getActivity().overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
			}
		});
		
		// Pull-down calls the tab's refresh and pull-up its load-more; the second argument is 0
		// for recommend and popular and 1 for newest, passed through as is.
		recommendXListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refreashRecommend();
			}

			@Override
			public void onLoadMore() {
				loadmoreRecommend();
			}
		}, 0);

		popularXListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refreashPopular();
			}

			@Override
			public void onLoadMore() {
				loadmorePopular();
			}
		}, 0);
		newestXListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refreashNew();

			}

			@Override
			public void onLoadMore() {
				loadmoreNew();
			}
		}, 1);

	}

	/**
	 * Creates the lists before their adapters and the adapters before the list views, since each
	 * is built on the previous; the list views then become the pager's pages through
	 * MyViewPagerAdapter.
	 */
	private void initView() {

		newestList = new ArrayList<BaseTCBean>();
		popularList = new ArrayList<BaseTCBean>();
		recommendList = new ArrayList<BaseTCBean>();

		bt_newest = (Button) view.findViewById(R.id.bt_newest);
		bt_popular = (Button) view.findViewById(R.id.bt_popular);
		bt_recommend = (Button) view.findViewById(R.id.bt_recommend);
		bt_login = (Button) view.findViewById(R.id.bt_login);
		bt_upload = (Button) view.findViewById(R.id.bt_upload);
		
		rankPager = (ViewPager) view.findViewById(R.id.rank_vp);
		newestAdapter = new BaseTCAdapter(getActivity(), newestList);
		popolarAdapter = new BaseTCAdapter(getActivity(), popularList);
		recommendAdapter = new BaseTCAdapter(getActivity(), recommendList);

		// 最热
		popularXListView = new XListView(getActivity());
		popularXListView.setPullRefreshEnable(true);
		popularXListView.setPullLoadEnable(true);
		popularXListView.setAdapter(popolarAdapter);
		// 最新
		newestXListView = new XListView(getActivity());
		newestXListView.setPullRefreshEnable(true);
		newestXListView.setPullLoadEnable(true);
		newestXListView.setAdapter(newestAdapter);
		// 推荐
		recommendXListView = new XListView(getActivity());
		recommendXListView.setPullRefreshEnable(true);
		recommendXListView.setPullLoadEnable(true);
		recommendXListView.setAdapter(recommendAdapter);
		
		xListViews = new ArrayList<XListView>();
		xListViews.add(recommendXListView);
		xListViews.add(popularXListView);
		xListViews.add(newestXListView);
		// adapter
		mViewPagerAdapter = new MyViewPagerAdapter(xListViews);
		// set adapter
		rankPager.setAdapter(mViewPagerAdapter);
		// set default page
		rankPager.setCurrentItem(0);
		// Page 0 is shown first, so only the recommend button starts selected.
		bt_popular.setSelected(false);
		bt_newest.setSelected(false);
		bt_recommend.setSelected(true);
		
		// Each page change selects the matching button and clears the other two; positions 1 and 2
		// also fill an empty list on first visit.
		rankPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:  //推荐
					bt_recommend.setSelected(true);
					bt_popular.setSelected(false);
					bt_newest.setSelected(false);
					break;
				case 1:  //热点	
					bt_popular.setSelected(true);
					bt_recommend.setSelected(false);
					bt_newest.setSelected(false);
					
					// Popular and newest are filled lazily on first visit, from the cache if the
					// table exists, otherwise from the server. An empty table leaves the cursor
					// as it is.
					if (popularList.size() == 0) {
						if (MySQlite.getInstance().tabbleIsExist("table_rankpopular")) {
							List<BaseTCBean> tucaoList = MySQlite.getInstance().query_tucao("table_rankpopular",-1);
							popularList.addAll(tucaoList);
							popolarAdapter.notifyDataSetChanged();
							if (popularList.size() != 0)
								popular_start_num = popularList.get(popularList.size() - 1).tucao_total_score + "";
						} else {
							refreashPopular();
						}
					}
					
					break;
				case 2: //最新	
					bt_newest.setSelected(true);
					bt_popular.setSelected(false);
					bt_recommend.setSelected(false);
					
					// Only an empty list triggers the fill, so returning to this page later keeps
					// what is already shown.
					if (newestList.size() == 0) {
						if (MySQlite.getInstance().tabbleIsExist("table_ranknew")) {
							List<BaseTCBean> tucaoList = MySQlite.getInstance().query_tucao("table_ranknew",-1);
							newestList.addAll(tucaoList);
							// 保存加载到的最后一条记录的时间戳
							if (newestList.size() != 0)
								newest_start_time = newestList.get(newestList.size() - 1).tucao_time;
							newestAdapter.notifyDataSetChanged();
						} else {
							refreashNew();
						}
					}
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		

	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TO_SELECT_PHOTO matches the startActivityForResult call on bt_upload. The chosen path is
        // passed on to PublishTucaoActivity under "UploadPic".
        if(resultCode == Activity.RESULT_OK && requestCode == CONST.CodeKey.TO_SELECT_PHOTO) {
            String picPath = data.getStringExtra("photo_path");
            Logger.i(TAG, "最终选择的图片="+picPath);
            Bundle bundle = new Bundle();
            //这里重新回调一个图片路径
            bundle.putString("UploadPic", picPath);
            ActivityUtils.startActivityWithExtras(getActivity(), PublishTucaoActivity.class, bundle);
        }
        // super runs for every result, whether handled above or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Rechecked on every resume, so coming back from LoginActivity hides the login button
		// without rebuilding the view.
		if (UserManager.isLogin(getActivity())) {
			bt_login.setVisibility(View.GONE);
		}else{
			bt_login.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
