/*
 * Checks the About screen, the guide it opens, and logging out from account settings. The splash
 * test writes a picture where the splash sync keeps today's file, then reads it back through the
 * About screen's popup. The guide test pages to the guide's end and lets the main looper run past
 * a delayed finish. The logout test starts logged in and checks that UserManager is cleared and
 * MainActivity is opened.
 */
package com.lanvivan.lengtoocao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvivan.lengtoocao.AppTestBase;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.manager.BaseSplashManager;
import com.lanvivan.lengtoocao.base.manager.BaseStorageManager;
import com.lanvivan.lengtoocao.base.util.BaseCONST;
import com.lanvivan.lengtoocao.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class AboutAndAccountTest extends AppTestBase {

	@Test
	public void aboutUsShowsTheVersionAndTodaysSplashPicture() throws Exception {
		// today's splash picture, named as the splash sync saves it
		File splashDir = new File(BaseStorageManager.getInstance().getSdRoot() + BaseCONST.DIR.SPLASH);
		splashDir.mkdirs();
		// The unusual 73 by 41 size lets the popup's bitmap be recognised by its dimensions alone.
		Bitmap today = Bitmap.createBitmap(73, 41, Bitmap.Config.ARGB_8888);
		today.eraseColor(Color.GREEN);
		FileOutputStream out = new FileOutputStream(new File(splashDir,
				BaseSplashManager.getInstance().getSplashTodayName() + "-v2.jpg"));
		today.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("版本1.0", ((TextView) about.findViewById(R.id.version_page_tv)).getText().toString());

		// The splash entry shows today's picture in a popup whose content view is the ImageView
		// itself.
		about.findViewById(R.id.splash_page_tv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		Bitmap shown = ((BitmapDrawable) ((ImageView) popup.getContentView()).getDrawable()).getBitmap();
		assertEquals(73, shown.getWidth());
		assertEquals(41, shown.getHeight());
		// Tapping the picture closes the popup.
		popup.getContentView().performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void aboutUsGuideClosesAtItsEndWithoutOpeningMain() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.welcome_page_tv).performClick();
		GuidActivity guide = follow(about, GuidActivity.class);

		((ViewPager) guide.findViewById(R.id.guid_vp)).setCurrentItem(4);
		// Jumping to page index 4 reaches the guide's end. Advancing the looper by 800 ms then
		// runs the delayed finish; without that, the guide would still be open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(guide.isFinishing());
		// Opened from About, the guide finishes without starting another screen, and About stays
		// open.
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertFalse(about.isFinishing());
	}

	@Test
	public void logOutClearsTheUserAndGoesToMain() {
		loginAs("小明", "xm@example.com", "secret1");
		AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		settings.findViewById(R.id.account_loginz_out_tv).performClick();

		android.content.Context c = RuntimeEnvironment.getApplication();
		assertFalse(UserManager.isLogin(c));
		// Logging out leaves empty strings for the id and the token rather than null.
		assertEquals("", UserManager.getUserId(c));
		assertEquals("", UserManager.getUserToken(c));
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
