/*
 * Serves a list of XListView pages to a ViewPager and uses each list view itself as its page key.
 * instantiateItem adds the view to the pager and returns it, isViewFromObject compares by
 * identity, and destroyItem removes the view again. Nothing is saved or restored, and the update
 * hooks do nothing.
 */
package com.lanvivan.lengtoocao.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvivan.lengtoocao.view.XListView;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

	public List<? extends XListView> mXListViews;

	public MyViewPagerAdapter(List<? extends XListView> mXListViews) {
		this.mXListViews = mXListViews;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mXListViews.get(position));
	}

	public void finishUpdate(View container) {
	}

	public int getCount() {
		return mXListViews.size();
	}

	/**
	 * Returns the view itself as the page key, which is what lets isViewFromObject match with ==.
	 */
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mXListViews.get(position), 0);
		return mXListViews.get(position);
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View container) {
	}
}
