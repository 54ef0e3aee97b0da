package com.lanvivan.lengtoocao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanvivan.lengtoocao.AppTestBase;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.AboutUsActivity;
import com.lanvivan.lengtoocao.activity.AccountSettingActivity;
import com.lanvivan.lengtoocao.activity.AppRecommendActivity;
import com.lanvivan.lengtoocao.activity.LoginActivity;
import com.lanvivan.lengtoocao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** MainActivity's fourth tab: its entries and the image cache entry. */
public class MoreFragmentTest extends AppTestBase {

	@Test
	public void eachEntryOpensItsScreen() {
		MainActivity main = openMoreTab();

		click(main, R.id.more_account_tv);
		assertEquals(LoginActivity.class.getName(), nextStarted(main));
		loginAs("dave", "dave@example.com", "secret12");
		click(main, R.id.more_account_tv);
		assertEquals(AccountSettingActivity.class.getName(), nextStarted(main));

		click(main, R.id.more_recommend_tv);
		AppRecommendActivity recommend = follow(main, AppRecommendActivity.class);
		WebView web = (WebView) recommend.findViewById(R.id.app_reconmend_wv);
		assertEquals("http://bbs.example/lengtoo_app/lengtoo_app_android.html", shadowOf(web).getLastLoadedUrl());

		click(main, R.id.more_about_tv);
		follow(main, AboutUsActivity.class);
	}

	@Test
	public void cacheEntryShowsTheCacheSizeAndEmptiesTheFolder() throws Exception {
		// the image cache folder, as ImageLoader keeps it on the card
		File cache = new File(Environment.getExternalStorageDirectory(), "TuCao/data/cache");
		File sub = new File(cache, "sub");
		assertTrue(sub.isDirectory() || sub.mkdirs());
		write(new File(cache, "a.img"), 1024 * 1024);
		write(new File(sub, "b.img"), 512 * 1024);

		MainActivity main = openMoreTab();
		TextView size = (TextView) main.findViewById(R.id.more_cache_size_tv);
		assertEquals("1.50M", size.getText().toString());

		click(main, R.id.more_cache_ll);
		assertFalse(new File(cache, "a.img").exists());
		assertFalse(new File(sub, "b.img").exists());
		assertEquals("0.00M", size.getText().toString());
	}

	private MainActivity openMoreTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStarted(MainActivity main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	private void write(File file, int bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}
}
