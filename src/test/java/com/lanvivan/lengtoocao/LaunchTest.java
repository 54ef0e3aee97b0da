/*
 * Checks the launch path. The splash swallows Back and starts nothing at once; after its delay it
 * opens a five-page guide and finishes. Only reaching the guide's last page opens MainActivity. A
 * second splash, once the guide has been seen, goes straight to main. Both runs are in one test,
 * so state stored by the first is seen by the second.
 */
package com.lanvivan.lengtoocao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.lanvivan.lengtoocao.activity.GuidActivity;
import com.lanvivan.lengtoocao.activity.MainActivity;
import com.lanvivan.lengtoocao.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

	@Test
	public void firstRunShowsTheGuideThenMain_laterRunsGoStraightToMain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A full press and release of Back, as the key arrives from a device.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("Back is swallowed on the splash", splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Advances the looper clock past the splash's delayed start.
		idle(1500);
		GuidActivity guide = follow(splash, GuidActivity.class);
		assertTrue(splash.isFinishing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guid_vp);
		assertEquals(5, pager.getAdapter().getCount());
		// Index 3 is the fourth of five pages, so no activity may start yet; index 4 is the last.
		pager.setCurrentItem(3);
		idle(800);
		assertNull("only the last page goes on", shadowOf(guide).getNextStartedActivity());
		pager.setCurrentItem(4);
		idle(800);
		follow(guide, MainActivity.class);
		assertTrue(guide.isFinishing());

		// Built after the guide finished, in the same test, so the stored first-run state leads
		// straight to main.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(1500);
		follow(again, MainActivity.class);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
