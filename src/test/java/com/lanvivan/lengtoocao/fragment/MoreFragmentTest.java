package com.lanvivan.lengtoocao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvivan.lengtoocao.ListsTestBase;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.AboutUsActivity;
import com.lanvivan.lengtoocao.activity.AccountSettingActivity;
import com.lanvivan.lengtoocao.activity.AppRecommendActivity;
import com.lanvivan.lengtoocao.activity.LoginActivity;
import com.lanvivan.lengtoocao.activity.MainActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

/** MainActivity's fourth tab: its entries and the image cache entry. */
public class MoreFragmentTest extends ListsTestBase {

	@Test
	public void eachEntryOpensItsScreen() {
		MainActivity main = startMain();
		tab(main, 3);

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
	public void cacheEntryShowsTheSizeOfThePicturesTheListsShowed_clearingEmptiesIt() {
		// a picture of about 1 MB, shown on the Rank tab as the user opens the app
		Bitmap noise = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int y = 0; y < 512; y++) {
			for (int x = 0; x < 512; x++) {
				noise.setPixel(x, y, random.nextInt());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		noise.compress(Bitmap.CompressFormat.PNG, 100, png);
		String ann = backend.addUser("ann", "ann@example.com", "secret1");
		String pic = backend.addPicture(ann, "news", png.toByteArray());
		backend.rate(backend.addUser("bob", "bob@example.com", "secret1"), backend.addTucao(ann, pic, "a"), 2);

		File cache = new File(Environment.getExternalStorageDirectory(), "TuCao/data/cache");
		MainActivity main = startMain();
		waitUntil(() -> cache.list() != null && cache.list().length == 1);
		tab(main, 3);
		TextView size = (TextView) main.findViewById(R.id.more_cache_size_tv);
		assertEquals(String.format("%.2fM", png.size() / 1024f / 1024f), size.getText().toString());
		assertNotEquals("0.00M", size.getText().toString());

		click(main, R.id.more_cache_ll);
		assertEquals(0, cache.list().length);
		assertEquals("0.00M", size.getText().toString());
	}

	private void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStarted(MainActivity main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		return next.getComponent().getClassName();
	}
}
