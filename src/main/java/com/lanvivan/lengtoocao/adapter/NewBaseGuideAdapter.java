/*
 * Pages a fixed list of prebuilt views. instantiateItem adds a page's view to the container and
 * returns that view as its key. isViewFromObject matches by identity, and destroyItem removes the
 * view again. A null list gives zero pages.
 */
package com.lanvivan.lengtoocao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页的ViewPager适配器，每页是一张引导图片。
 */
public class NewBaseGuideAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public NewBaseGuideAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position), 0);
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
