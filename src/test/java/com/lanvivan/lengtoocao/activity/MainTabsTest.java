/*
 * Checks that each tab of the main screen shows its own fragment with only its own indicator
 * selected, and that the back key needs a second press to close the screen.
 */
package com.lanvivan.lengtoocao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TabWidget;

import com.lanvivan.lengtoocao.ListsTestBase;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.fragment.MoreFragment;
import com.lanvivan.lengtoocao.fragment.MyTuCaoFragment;
import com.lanvivan.lengtoocao.fragment.RankFragment;
import com.lanvivan.lengtoocao.fragment.TuCaoWoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTabsTest extends ListsTestBase {

	@Test
	public void eachTabShowsItsFragmentAndMarksOnlyItsIndicator() {
		loginAs("ann", "ann@example.com", "secret1");
		MainActivity main = startMain();
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// The fragment class expected at each tab index, in tab order.
		Class<?>[] fragments = { RankFragment.class, TuCaoWoFragment.class, MyTuCaoFragment.class, MoreFragment.class };
		// The order 1, 2, 3, then 0 checks the first tab after switching away from it, not only in
		// its initial state.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			assertEquals(fragments[i], tab(main, i).getClass());
			assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).isVisible());
			for (int j = 0; j < 4; j++) {
				assertEquals(i == j, tabs.getChildTabViewAt(j).isSelected());
			}
		}
	}

	@Test
	public void oneBackOnlyToasts_twoWithinTwoSecondsClose() {
		MainActivity main = startMain();
		// The two presses come straight after each other, well inside the two-second window.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
