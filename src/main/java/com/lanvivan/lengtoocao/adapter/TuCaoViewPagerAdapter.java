/*
 * Serves a list of XWaterFall pages to a ViewPager and uses each view itself as its page key.
 * instantiateItem adds the view and returns it, isViewFromObject compares by identity, and
 * destroyItem removes the view. No state is saved or restored, and the update hooks are empty.
 */
package com.lanvivan.lengtoocao.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvivan.lengtoocao.view.XWaterFall;

import java.util.List;

public class TuCaoViewPagerAdapter extends PagerAdapter {

	public List<XWaterFall> mWaterFalls;

	public TuCaoViewPagerAdapter(List<XWaterFall> mWaterFalls) {
		this.mWaterFalls = mWaterFalls;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mWaterFalls.get(position));
	}

	public void finishUpdate(View container) {
	}

	public int getCount() {
		return mWaterFalls.size();
	}

	/**
	 * Returns the added view as the key, so the identity check in isViewFromObject pairs each page
	 * with its view.
	 */
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mWaterFalls.get(position), 0);
		return mWaterFalls.get(position);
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
