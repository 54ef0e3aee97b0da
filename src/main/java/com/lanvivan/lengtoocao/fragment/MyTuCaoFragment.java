/*
 * Shows the signed-in user's own posts, comments and favorites as three pull-to-refresh lists in a
 * ViewPager, with three tab labels kept in step with the current page. Each list is first filled
 * from its SQLite table when that table exists, and otherwise from the server through
 * TuCaoManager. Refresh asks the server from "0", empties both the in-memory list and the table,
 * then writes the new page back on a background thread. Load-more tries the table first and falls
 * back to the server after the last item's tucao_time. A single image serves as the empty-state
 * picture for whichever page is shown, and the upload button chains a photo picker into the
 * publish screen.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.LoginActivity;
import com.lanvivan.lengtoocao.activity.PhotoManagerActivity;
import com.lanvivan.lengtoocao.activity.PublishTucaoActivity;
import com.lanvivan.lengtoocao.adapter.MyTuCaoAdapter;
import com.lanvivan.lengtoocao.adapter.MyViewPagerAdapter;
import com.lanvivan.lengtoocao.db.MySQlite;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.util.CONST;
import com.lanvivan.lengtoocao.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyTuCaoFragment extends Fragment{

	/**
	 * Root layout from onCreateView; initView finds every child view through it, so it must be set
	 * before initView runs.
	 */
	private View view;
	/**
	 * Pager pages created in code, not taken from the layout.
	 */
	private XListView my_publish_lv,my_comment_lv,my_favorite_lv;
	/**
	 * Pager pages in fixed order: index 0 posts, 1 comments, 2 favorites. The tab handlers and
	 * onPageSelected rely on these indices.
	 */
	private List<XListView> myXlistViews;
	/**
	 * Backing lists held by the adapters. They are changed in place with clear and addAll,
	 * followed by notifyDataSetChanged, and are never reassigned after initView.
	 */
	private ArrayList<BaseTCBean> my_publish_List,my_favorite_List,my_comment_List;
	private TextView my_tucao_tab_tv, my_comment_tab_tv, my_favorite_tab_tv;
	/**
	 * One empty-state image shared by all three pages; its background is swapped to match the page
	 * being shown.
	 */
	private ImageView nothing_bg;
	private MyTuCaoAdapter my_publishtAdapter,my_favoriteAdapter,my_commentAdapter;
	private ViewPager my_tucao_vp;
	/**
	 * Opens the photo picker that leads to the publish screen.
	 */
	private Button upload_view;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so container is not used.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_tucao_layout, null);
		initView();
		setListener();
		// Only the posts list is filled here; comments and favorites wait until their page is
		// first selected. A cached table is read back with -1 as the row argument. Without one, a
		// server refresh starts and fills the list later in its callback.
		if(MySQlite.getInstance().tabbleIsExist("table_mytucao")){
			my_publish_List.addAll(MySQlite.getInstance().query_tucao("table_mytucao",-1));
			my_publishtAdapter.notifyDataSetChanged();
			// The empty image is decided here only on the cache path.
			if( my_publish_List.size() == 0){
				nothing_bg.setVisibility(View.VISIBLE);
				nothing_bg.setBackgroundResource(R.drawable.no_tucao_bg);
			}else{
				nothing_bg.setVisibility(View.GONE);
			}
		}else{
			RefreshMyTuCao();
		}
		return view;
	}

	/**
	 * Must run before setListener, which uses the lists, adapters and views created here.
	 */
	public void initView(){
		// When the user is not signed in, only the login screen is opened; the rest of the setup
		// still runs.
		if(!UserManager.getInstance().isLogin(getActivity())){
			ActivityUtils.startActivityWithAnimSlidin(getActivity(), LoginActivity.class);
		}

		my_publish_List = new ArrayList<BaseTCBean>();//我发布的吐槽集合
		my_favorite_List = new ArrayList<BaseTCBean>();
		my_comment_List = new ArrayList<BaseTCBean>();
		//初始化我的吐槽的TAB标签
		my_tucao_tab_tv = (TextView) view.findViewById(R.id.my_tucao_tab_tv);
		my_comment_tab_tv = (TextView) view.findViewById(R.id.my_comment_tab_tv);
		my_favorite_tab_tv = (TextView) view.findViewById(R.id.my_favorite_tab_tv);

		upload_view = (Button) view.findViewById(R.id.upload_view);
		//初始化吐槽展示列表
		my_tucao_vp = (ViewPager) view.findViewById(R.id.my_tucao_vp);

		nothing_bg = (ImageView)view.findViewById(R.id.nothing_bg);
		my_publish_lv = new XListView(getActivity());
		my_comment_lv = new XListView(getActivity());
		my_favorite_lv = new XListView(getActivity());

		// Each adapter gets the list object itself, so later changes to these fields appear after
		// notifyDataSetChanged.
		my_publishtAdapter = new MyTuCaoAdapter(getActivity(), my_publish_List);
		my_favoriteAdapter = new MyTuCaoAdapter(getActivity(), my_favorite_List);
		my_commentAdapter = new MyTuCaoAdapter(getActivity(), my_comment_List);

		my_publish_lv.setAdapter(my_publishtAdapter);
		my_comment_lv.setAdapter(my_commentAdapter);
		my_favorite_lv.setAdapter(my_favoriteAdapter);
		// Both pull directions start enabled. A failed or empty server answer turns load-more off,
		// and a successful refresh turns it back on.
		my_publish_lv.setPullLoadEnable(true);
		my_publish_lv.setPullRefreshEnable(true);

		my_comment_lv.setPullLoadEnable(true);
		my_comment_lv.setPullRefreshEnable(true);

		my_favorite_lv.setPullLoadEnable(true);
		my_favorite_lv.setPullRefreshEnable(true);

		myXlistViews = new ArrayList<XListView>();
		myXlistViews.add(my_publish_lv);
		myXlistViews.add(my_comment_lv);
		myXlistViews.add(my_favorite_lv);
		my_tucao_vp.setAdapter(new MyViewPagerAdapter(myXlistViews));

		// Page 0 and its tab start selected.
		my_tucao_tab_tv.setSelected(true);
		my_comment_tab_tv.setSelected(false);
		my_favorite_tab_tv.setSelected(false);
		my_tucao_vp.setCurrentItem(0, true);
	}


	public void setListener(){
		//设置列表监听
		my_publish_lv.setXListViewListener(new XListView.IXListViewListener() {
			//刷新列表
			@Override
			public void onRefresh() {
				RefreshMyTuCao();
			}
			//加载更多数据
			@Override
			public void onLoadMore() {
				// The server is paged by the tucao_time of the last item shown. Refresh starts
				// again from "0" instead. An empty list has no last item to load after.
				if (my_publish_List.isEmpty()) {
					my_publish_lv.stopLoadMore();
					return;
				}
				getMoreMyTuCao(my_publish_List.get(my_publish_List.size()-1).tucao_time);
			}
		}, 0);

		// Same pattern as the posts list, against the comment list and its table.
		my_comment_lv.setXListViewListener(new XListView.IXListViewListener() {
			//刷新列表
			@Override
			public void onRefresh() {
				RefreshMyComment();
			}
			//加载更多数据
			@Override
			public void onLoadMore() {
				if (my_comment_List.isEmpty()) {
					my_comment_lv.stopLoadMore();
					return;
				}
				getMoreMyComment(my_comment_List.get(my_comment_List.size()-1).tucao_time);
			}
		}, 0);

		my_favorite_lv.setXListViewListener(new XListView.IXListViewListener() {
			//刷新列表请求
			@Override
			public void onRefresh() {
				RefreshMyfavorite();
			}
			//加载更多数据
			@Override
			public void onLoadMore() {
				if (my_favorite_List.isEmpty()) {
					my_favorite_lv.stopLoadMore();
					return;
				}
				getMoreMyfavorite(my_favorite_List.get(my_favorite_List.size() - 1).tucao_time);
			}
		}, 0);

		upload_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PhotoManagerActivity.class);
				// The request code must match the check in onActivityResult.
				startActivityForResult(intent, CONST.CodeKey.TO_SELECT_PHOTO);
				// Slides the picker in from the bottom, with no exit animation for the current
				// screen.
				getActivity().overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
			}
		});

		//我的吐槽按钮点击
		my_tucao_tab_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				my_tucao_tab_tv.setSelected(true);
				my_comment_tab_tv.setSelected(false);
				my_favorite_tab_tv.setSelected(false);
				// Tab clicks only move the pager. Loading and the empty image are handled in
				// onPageSelected once the page changes.
				my_tucao_vp.setCurrentItem(0, true);
			}
		});

		//我的评论按钮点击
		my_comment_tab_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				my_tucao_tab_tv.setSelected(false);
				my_comment_tab_tv.setSelected(true);
				my_favorite_tab_tv.setSelected(false);
				my_tucao_vp.setCurrentItem(1, true);
			}
		});

		//我的收藏按钮点击
		my_favorite_tab_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				my_tucao_tab_tv.setSelected(false);
				my_comment_tab_tv.setSelected(false);
				my_favorite_tab_tv.setSelected(true);
				my_tucao_vp.setCurrentItem(2, true);
			}
		});

		//监听ViewPager
		my_tucao_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the tabs in step when the user swipes. On the first visit to comments or
				// favorites, it loads them from the table or, if there is none, from the server.
				switch (position) {
				case 0:
					my_tucao_tab_tv.setSelected(true);
					my_comment_tab_tv.setSelected(false);
					my_favorite_tab_tv.setSelected(false);
					if( my_publish_List.size() == 0){
						nothing_bg.setVisibility(View.VISIBLE);
						nothing_bg.setBackgroundResource(R.drawable.no_tucao_bg);
					}else{
						nothing_bg.setVisibility(View.GONE);
					}
					break;
				case 1:
					my_tucao_tab_tv.setSelected(false);
					my_comment_tab_tv.setSelected(true);
					my_favorite_tab_tv.setSelected(false);
					// An empty list triggers a load. If the table exists its rows fill the list
					// now; otherwise RefreshMyComment fills it later in its callback.
					if( my_comment_List.size() == 0){
						if(MySQlite.getInstance().tabbleIsExist("table_mycomment")){
							my_comment_List.addAll(MySQlite.getInstance().query_tucao("table_mycomment", -1));
							my_commentAdapter.notifyDataSetChanged();
						}else{
							RefreshMyComment();
						}
					}
					// Checked again after the load attempt. After a server request the list is
					// still empty at this point, so the image shows until the callback hides it.
					if( my_comment_List.size() == 0){
						nothing_bg.setVisibility(View.VISIBLE);
						nothing_bg.setBackgroundResource(R.drawable.no_comment_bg);
					}else{
						nothing_bg.setVisibility(View.GONE);
					}
					break;
				case 2:
					my_tucao_tab_tv.setSelected(false);
					my_comment_tab_tv.setSelected(false);
					my_favorite_tab_tv.setSelected(true);
					// Same lazy load as the comments page, using table_myfavorite.
					if( my_favorite_List.size() == 0){
						if(MySQlite.getInstance().tabbleIsExist("table_myfavorite")){
							my_favorite_List.addAll(MySQlite.getInstance().query_tucao("table_myfavorite", -1));
							my_favoriteAdapter.notifyDataSetChanged();
						}else{
							RefreshMyfavorite();
						}
					}
					if( my_favorite_List.size() == 0){
						nothing_bg.setVisibility(View.VISIBLE);
						nothing_bg.setBackgroundResource(R.drawable.no_favorite_bg);
					}else{
						nothing_bg.setVisibility(View.GONE);
					}
					break;
				}
			}

			// Scroll callbacks required by the interface; nothing is done here.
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
		// Only a picture returned for TO_SELECT_PHOTO is passed on, under the key "UploadPic", to the
		// publish screen.
		if(resultCode == Activity.RESULT_OK && requestCode == CONST.CodeKey.TO_SELECT_PHOTO){
			// Expects data to be non-null whenever the result is OK; the chosen path is read under
			// "photo_path".
			String picPath = data.getStringExtra("photo_path");
			Bundle bundle = new Bundle();
			bundle.putString("UploadPic", picPath);
			ActivityUtils.startActivityWithExtras(getActivity(), PublishTucaoActivity.class,bundle);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	//获取更多我的评论
	public void getMoreMyComment(String start){
		// Cached rows are tried first, passing one less than the current count. A null or empty
		// result sends the request to the server, starting after start.
		List<BaseTCBean>sql_query_List = MySQlite.getInstance().query_tucao("table_mycomment",my_comment_List.size()-1);//查询数据库
		if(sql_query_List != null && sql_query_List.size() > 0){
			my_comment_List.addAll(sql_query_List);
			my_commentAdapter.notifyDataSetChanged();
			my_comment_lv.stopLoadMore();
		}else{
			TuCaoManager.getInstance().getMyCommentList(getActivity(), start, false, new BaseManager.DataCallback<List<BaseTCBean>>() {
				@Override
				public void processData(List<BaseTCBean> data,boolean success) {
					my_comment_lv.stopLoadMore();
					// Unlike the posts and favorites paths, success alone is enough here. A
					// successful empty page therefore appends nothing and leaves load-more
					// enabled.
					if(success){
						//只写入新加载的数据
						my_comment_List.addAll(data);
						my_commentAdapter.notifyDataSetChanged();
						// Table writes run on a separate thread after the list and adapter have
						// already been updated.
						new Thread(new Runnable() {
							@SuppressWarnings("all")
							public void run() {
								//数据库插入数据
								for(int i=0;i<data.size();i++){
									MySQlite.getInstance().insert_tucao("table_mycomment", data.get(i));
								}
								Thread.currentThread().interrupt();
							}
						}).start();
					}else{
						// A failed request turns load-more off until the next successful refresh.
						my_comment_lv.setPullLoadEnable(false);
						Toast.makeText(getActivity(), "已经到底啦,试试刷新列表看看", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}


	//刷新我的评论
	public void RefreshMyComment(){
		// The start "0" with true marks a full reload; load-more passes the last tucao_time with
		// false.
		TuCaoManager.getInstance().getMyCommentList(getActivity(), "0", true, new BaseManager.DataCallback<List<BaseTCBean>>() {
			@Override
			public void processData(List<BaseTCBean> data, boolean success) {
				my_comment_lv.stopRefresh();
				// Whatever the outcome, the list is emptied and the cached table deleted before
				// the result is applied. A failed refresh therefore leaves both empty.
				my_comment_List.clear();
				my_commentAdapter.notifyDataSetChanged();
				MySQlite.getInstance().delete_table("table_mycomment");
				if(success&&data.size()>0){
					my_comment_lv.setPullLoadEnable(true);
					my_comment_List.addAll(data);
					my_commentAdapter.notifyDataSetChanged();
					
					new Thread(new Runnable() {
						@SuppressWarnings("all")
						public void run() {
							//数据库插入数据
							MySQlite.getInstance().build_table("table_mycomment");
							for(int i=0;i<data.size();i++){
								MySQlite.getInstance().insert_tucao("table_mycomment", data.get(i));
							}
							Thread.currentThread().interrupt();
						}
					}).start();
					
					// The list was just filled with at least one row, so this only hides the
					// empty-state image, and only while this page is the one shown.
					if( my_comment_List.size() == 0){
						nothing_bg.setVisibility(View.VISIBLE);
						nothing_bg.setBackgroundResource(R.drawable.no_comment_bg);
					}else if(my_tucao_vp.getCurrentItem() == 1){
						nothing_bg.setVisibility(View.GONE);
					}
				}else{
					// A failed or empty answer only disables load-more; the empty image keeps its
					// current state.
					my_comment_lv.setPullLoadEnable(false);
				}
			}
		});
	}

	//获取更多我的收藏
	public void getMoreMyfavorite(String start){
		// Same cache-first order as getMoreMyComment, against table_myfavorite.
		List<BaseTCBean>sql_query_List = MySQlite.getInstance().query_tucao("table_myfavorite",my_favorite_List.size() - 1);//查询数据库
		if(sql_query_List != null && sql_query_List.size() > 0){
			my_favorite_List.addAll(sql_query_List);
			my_favoriteAdapter.notifyDataSetChanged();
			my_favorite_lv.stopLoadMore();
		}else{
			TuCaoManager.getInstance().getMyFavorite(getActivity(), start, false,new BaseManager.DataCallback<List<BaseTCBean>>() {
				@Override
				public void processData(List<BaseTCBean> data,boolean success) {
					my_favorite_lv.stopLoadMore();
					// An empty page counts as the end, the same as a failure.
					if(success&&data.size()>0){
						//只写入新加载的数据
						my_favorite_List.addAll(data);
						my_favoriteAdapter.notifyDataSetChanged();
						new Thread(new Runnable() {
							@SuppressWarnings("all")
							public void run() {
								//数据库插入数据
								for(int i=0;i<data.size();i++){
									MySQlite.getInstance().insert_tucao("table_myfavorite", data.get(i));
								}
								Thread.currentThread().interrupt();
							}
						}).start();
					}else{
						// Load-more stays off until RefreshMyfavorite succeeds again.
						my_favorite_lv.setPullLoadEnable(false);
						Toast.makeText(getActivity(), "已经到底啦,试试刷新列表看看", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}


	//刷新我的收藏
	public void  RefreshMyfavorite(){
		// Same flow as RefreshMyComment, against table_myfavorite; page 2 governs the empty image.
		TuCaoManager.getInstance().getMyFavorite(getActivity(), "0", true,new BaseManager.DataCallback<List<BaseTCBean>>() {
			@Override
			public void processData(List<BaseTCBean> data,boolean success) {
				my_favorite_lv.stopRefresh();
				my_favorite_List.clear();
				my_favoriteAdapter.notifyDataSetChanged();
				MySQlite.getInstance().delete_table("table_myfavorite");
				// Only a non-empty success re-enables load-more and repopulates the list and
				// table.
				if(success&&data.size()>0){
					my_favorite_lv.setPullLoadEnable(true);
					my_favorite_List.clear();
					my_favorite_List.addAll(data);
					my_favoriteAdapter.notifyDataSetChanged();
					
					new Thread(new Runnable() {
						@SuppressWarnings("all")
						public void run() {
							//数据库插入数据
							MySQlite.getInstance().build_table("table_myfavorite");
							for(int i=0;i<data.size();i++){
								MySQlite.getInstance().insert_tucao("table_myfavorite", data.get(i));
							}
							Thread.currentThread().interrupt();
						}
					}).start();
					
					
					// Example: if the user is on page 0 when this returns, the image is left alone
					// so the favorites result does not change what the posts page shows.
					if( my_favorite_List.size() == 0){
						nothing_bg.setVisibility(View.VISIBLE);
						nothing_bg.setBackgroundResource(R.drawable.no_favorite_bg);
					}else if(my_tucao_vp.getCurrentItem() == 2){
						nothing_bg.setVisibility(View.GONE);
					}
				}else{
					my_favorite_lv.setPullLoadEnable(false);
				}
			}
		});
	}

	//获取更多我发布的吐槽
	public void getMoreMyTuCao(String start){
		// Cache first, as in the other load-more methods. The server is asked only when the table
		// yields nothing.
		List<BaseTCBean>sql_query_List = MySQlite.getInstance().query_tucao("table_mytucao",my_publish_List.size() - 1);//查询数据库
		if(sql_query_List != null && sql_query_List.size() > 0){
			my_publish_List.addAll(sql_query_List);
			my_publishtAdapter.notifyDataSetChanged();
			my_publish_lv.stopLoadMore();
		}else{
			TuCaoManager.getInstance().getMyTuCao(getActivity(), start, false, new BaseManager.DataCallback<List<BaseTCBean>>() {
				@Override
				public void processData(List<BaseTCBean> data,boolean success) {
					my_publish_lv.stopLoadMore();
					// Success with zero rows is treated as the end of the list.
					if(success&&data.size()>0){
						//只写入新加载的数据
						my_publish_List.addAll(data);
						my_publishtAdapter.notifyDataSetChanged();
						new Thread(new Runnable() {
							@SuppressWarnings("all")
							public void run() {
								for(int i=0;i<data.size();i++){
									MySQlite.getInstance().insert_tucao("table_mytucao", data.get(i));
								}
								Thread.currentThread().interrupt();
							}
						}).start();
					}else{
						// Paging stops here. Pulling down to refresh calls RefreshMyTuCao, which
						// enables it again.
						my_publish_lv.setPullLoadEnable(false);
						Toast.makeText(getActivity(), "已经到底啦,试试刷新列表看看", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}


	//刷新我发布的吐槽
	public void RefreshMyTuCao(){
		// Reloads posts from the first page. Pull-to-refresh calls this, and so does onCreateView
		// when no cached table exists.
		TuCaoManager.getInstance().getMyTuCao(getActivity(), "0", true, new BaseManager.DataCallback<List<BaseTCBean>>() {
			@Override
			public void processData(List<BaseTCBean> data,boolean success) {
				my_publish_lv.stopRefresh();
				my_publish_List.clear();
				my_publishtAdapter.notifyDataSetChanged();
				// The cached table is dropped before the answer is checked, so later cache reads
				// see nothing until the background thread rebuilds it.
				MySQlite.getInstance().delete_table("table_mytucao");
				if(success&&data.size()>0){
					my_publish_lv.setPullLoadEnable(true);
					my_publish_List.clear();
					my_publish_List.addAll(data);
					my_publishtAdapter.notifyDataSetChanged();
					
					new Thread(new Runnable() {
						@SuppressWarnings("all")
						public void run() {
							// Rebuilt before inserting because the table was deleted just before
							// this thread started.
							MySQlite.getInstance().build_table("table_mytucao");
							for(int i=0;i<data.size();i++){
								MySQlite.getInstance().insert_tucao("table_mytucao", data.get(i));
							}
							Thread.currentThread().interrupt();
						}
					}).start();
					
					// The image is hidden only while page 0 is shown, so this answer cannot clear
					// the image of another page.
					if( my_publish_List.size() == 0){
						nothing_bg.setVisibility(View.VISIBLE);
						nothing_bg.setBackgroundResource(R.drawable.no_tucao_bg);
					}else if(my_tucao_vp.getCurrentItem() == 0){
						nothing_bg.setVisibility(View.GONE);
					}
				}else{
					// On failure the list stays empty and load-more is turned off.
					my_publish_lv.setPullLoadEnable(false);
				}
			}
		});
	}
}
