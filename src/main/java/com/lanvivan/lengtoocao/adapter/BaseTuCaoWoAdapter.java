/*
 * Adapter for the "吐槽我" waterfall grid over a list owned by the caller. Each cell loads the
 * picture by URL with Universal Image Loader and shows its total tucao count. A tap opens
 * MoreTucaoActivity with the picture's id and URL, using the slide-in animation when the context
 * is an Activity.
 */
package com.lanvivan.lengtoocao.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivan.lengtoocao.Bean.BaseThemeTCBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.MoreTucaoActivity;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 吐槽我页面瀑布流的适配器：每项是一张待吐槽的图片和它的吐槽数，点击查看这张图片的全部吐槽。
 */
public class BaseTuCaoWoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BaseThemeTCBean> mList;

	public BaseTuCaoWoAdapter(Context context, ArrayList<BaseThemeTCBean> list) {
		mContext = context;
		// The caller's list is kept by reference, so the caller changes it and then calls
		// notifyDataSetChanged.
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false applies the grid's layout params without
			// attaching the view. Later calls reuse convertView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tucaowo_waterfall_item, parent, false);
		}
		final BaseThemeTCBean bean = mList.get(position);
		ImageView picture = (ImageView) convertView.findViewById(R.id.tcw_picture);
		TextView count = (TextView) convertView.findViewById(R.id.tcw_count);
		ImageLoader.getInstance().displayImage(bean.tc_img_url, picture);
		// A tc_total_num of 12 is shown as "12条吐槽".
		count.setText(bean.tc_total_num + "条吐槽");
		// 查看这张图片的全部吐槽
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is set again on every bind, so a recycled cell opens the picture it
				// shows now, not the one it showed before.
				Bundle bundle = new Bundle();
				bundle.putString("img_id", bean.tc_img_id);
				bundle.putString("img_url", bean.tc_img_url);
				// Only an Activity can take the slide-in transition. Other contexts use
				// startActivityWithExtras.
				if (mContext instanceof Activity) {
					ActivityUtils.startActivityWithExAnimSlidin((Activity) mContext, MoreTucaoActivity.class, bundle);
				} else {
					ActivityUtils.startActivityWithExtras(mContext, MoreTucaoActivity.class, bundle);
				}
			}
		});
		return convertView;
	}
}
