/*
 * Builds the "more" tab, whose rows open account settings, app recommendations and the about page,
 * or clear the image cache. onCreateView inflates the layout and sends all four row clicks to
 * onClick. The account row opens AccountSettingActivity when UserManager reports a login and
 * LoginActivity otherwise. showCacheSize reads the size of the storage manager's cache folder into
 * a label; onResume calls it each time the tab is shown, and clearCache calls it after emptying
 * the image loader's memory and disc caches and deleting the folder's files.
 */
package com.lanvivan.lengtoocao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.AboutUsActivity;
import com.lanvivan.lengtoocao.activity.AccountSettingActivity;
import com.lanvivan.lengtoocao.activity.AppRecommendActivity;
import com.lanvivan.lengtoocao.activity.LoginActivity;
import com.lanvivan.lengtoocao.base.manager.BaseStorageManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 更多页面：账号设置、应用推荐、关于我们、清除缓存
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

	/**
	 * Kept as fields because onClick and showCacheSize use the widgets after onCreateView returns;
	 * showCacheSize needs more_cache_size_tv, so it can only run once onCreateView has set it.
	 */
	private View view;
	private TextView more_account_tv;
	private TextView more_recommend_tv;
	private TextView more_about_tv;
	private LinearLayout more_cache_ll;
	private TextView more_cache_size_tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_more_layout, null);
		more_account_tv = (TextView) view.findViewById(R.id.more_account_tv);
		more_recommend_tv = (TextView) view.findViewById(R.id.more_recommend_tv);
		more_about_tv = (TextView) view.findViewById(R.id.more_about_tv);
		more_cache_ll = (LinearLayout) view.findViewById(R.id.more_cache_ll);
		more_cache_size_tv = (TextView) view.findViewById(R.id.more_cache_size_tv);

		more_account_tv.setOnClickListener(this);
		more_recommend_tv.setOnClickListener(this);
		more_about_tv.setOnClickListener(this);
		more_cache_ll.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputed on every resume, so images cached while other screens were open are counted.
		showCacheSize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 账号设置，未登录则去登录
		case R.id.more_account_tv:
			// The login state is read on each click, so logging in or out elsewhere changes where
			// this row leads without rebuilding the tab.
			if (UserManager.isLogin(getActivity())) {
				ActivityUtils.startActivityWithAnimSlidin(getActivity(), AccountSettingActivity.class);
			} else {
				ActivityUtils.startActivityWithAnimSlidin(getActivity(), LoginActivity.class);
			}
			break;
		// 应用推荐
		case R.id.more_recommend_tv:
			ActivityUtils.startActivityWithAnimSlidin(getActivity(), AppRecommendActivity.class);
			break;
		// 关于我们
		case R.id.more_about_tv:
			ActivityUtils.startActivityWithAnimSlidin(getActivity(), AboutUsActivity.class);
			break;
		// 清除图片缓存
		case R.id.more_cache_ll:
			clearCache();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示图片缓存目录的大小
	 */
	public void showCacheSize() {
		// Starts at 0, so a missing cache folder or a failed size read shows "0.00M".
		long size = 0;
		File cacheDir = BaseStorageManager.getInstance().getCacheDir();
		if (cacheDir != null) {
			try {
				size = BaseStorageManager.getInstance().getFolderSize(cacheDir);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Converts bytes to megabytes with two decimals using float division, so fractions
		// survive: 5,242,880 bytes shows "5.00M" and 1,572,864 bytes shows "1.50M".
		more_cache_size_tv.setText(String.format("%.2fM", size / 1024f / 1024f));
	}

	/**
	 * 清空图片缓存目录及ImageLoader的缓存
	 */
	public void clearCache() {
		// The in-memory bitmaps are dropped as well as the files on disk, so images are loaded
		// again after clearing.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		File cacheDir = BaseStorageManager.getInstance().getCacheDir();
		if (cacheDir != null) {
			try {
				BaseStorageManager.getInstance().deleteFolderFile(cacheDir.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The toast shows even if the deletion threw, because exceptions are only printed; the
		// size shown next is whatever is really left.
		Toast.makeText(getActivity(), "缓存已清除", Toast.LENGTH_SHORT).show();
		// Re-reads the folder so the label shows the size after deletion rather than the old
		// value.
		showCacheSize();
	}
}
