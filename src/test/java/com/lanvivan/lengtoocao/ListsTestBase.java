/*
 * Helpers on top of AppTestBase for tests of MainActivity's list tabs. They switch tabs by
 * clicking their indicators, pull a view down to refresh, read row contents, fire load-more and
 * find the footer; png makes image bytes for the stub to serve. Each step idles the main looper so
 * posted work has run before the test checks.
 */
package com.lanvivan.lengtoocao;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.activity.MainActivity;
import com.lanvivan.lengtoocao.view.XListView;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the list tabs' tests: MainActivity, its tabs, pulling a list and reading its rows. */
public abstract class ListsTestBase extends AppTestBase {

	protected MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks the tab's indicator and returns the fragment the tab shows. */
	protected Fragment tab(MainActivity main, int index) {
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		host.getTabWidget().getChildTabViewAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tab fragments are tagged from "tab1", so index 0 finds "tab1".
		return main.getSupportFragmentManager().findFragmentByTag("tab" + (index + 1));
	}

	/** Drags the view's top down by 300 px and lets go. */
	protected void pull(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Two 150 px moves open the header 83 + 83 = 166 px in XListView, above the 60 dp
		// threshold at density 1, so the ACTION_UP triggers a refresh.
		int[] ys = { 10, 160, 310 };
		for (int i = 0; i < 3; i++) {
			// Sent straight to the view's dispatchTouchEvent, so the header tracker sees every
			// event, down time t, then one millisecond later each.
			MotionEvent ev = MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, ys[i], 0);
			view.dispatchTouchEvent(ev);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, 50, 310, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The contents of the list's rows, header and footer left out. */
	protected List<String> contents(ListView list) {
		List<String> out = new ArrayList<String>();
		// Skips the header and footer positions; every row in between is cast to BaseTCBean.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((BaseTCBean) list.getItemAtPosition(i)).tucao_content);
		}
		return out;
	}

	/** Pulls up to load more as the list's listener hears it, also on an empty list. */
	protected void loadMore(XListView list) {
		try {
			// Calls the listener directly, bypassing the footer's check that refuses loading on an
			// empty list.
			Field listener = XListView.class.getDeclaredField("mListener");
			listener.setAccessible(true);
			((XListView.IXListViewListener) listener.get(list)).onLoadMore();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The list's last laid-out child after scrolling to the end: its load-more footer. */
	protected View footer(ListView list) {
		// Selecting the last position, which is the footer, and idling lays it out as the last
		// child.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(list.getChildCount() - 1);
	}

	/**
	 * A solid blue image of exactly the given size, compressed to PNG bytes.
	 */
	protected static byte[] png(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
