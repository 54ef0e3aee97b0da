package com.lanvivan.lengtoocao.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lanvivan.lengtoocao.ListsTestBase;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.LoginActivity;
import com.lanvivan.lengtoocao.activity.MainActivity;
import com.lanvivan.lengtoocao.adapter.MyViewPagerAdapter;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.view.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyTuCaoTabTest extends ListsTestBase {

	private XListView page(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.my_tucao_vp);
		return (XListView) ((MyViewPagerAdapter) pager.getAdapter()).mXListViews.get(index);
	}

	private void assertEmptyPicture(MainActivity main, int drawable) {
		ImageView nothing = (ImageView) main.findViewById(R.id.nothing_bg);
		assertEquals(View.VISIBLE, nothing.getVisibility());
		assertEquals(drawable, shadowOf(nothing.getBackground()).getCreatedFromResId());
	}

	@Test
	public void myTucaos_tucaosICommentedOn_andMyFavourites() {
		String me = loginAs("me", "me@example.com", "secret1");
		String bob = backend.addUser("bob", "bob@example.com", "secret1");
		String pic = backend.addPicture(bob, "fun", png(40, 30));
		backend.addTucao(me, pic, "mine");
		backend.addComment(me, backend.addTucao(bob, pic, "commented"), "nice");
		AtomicBoolean added = new AtomicBoolean();
		TuCaoManager.getInstance().AddFavourite(RuntimeEnvironment.getApplication(), backend.addTucao(bob, pic, "favourite"),
				(result, ok) -> added.set(ok));
		waitUntil(added::get);

		MainActivity main = startMain();
		tab(main, 2);
		waitUntil(() -> contents(page(main, 0)).size() == 1);
		assertEquals(Arrays.asList("mine"), contents(page(main, 0)));
		assertEquals(View.GONE, main.findViewById(R.id.nothing_bg).getVisibility());

		main.findViewById(R.id.my_comment_tab_tv).performClick();
		waitUntil(() -> contents(page(main, 1)).size() == 1);
		assertEquals(Arrays.asList("commented"), contents(page(main, 1)));
		assertEquals(View.GONE, main.findViewById(R.id.nothing_bg).getVisibility());

		main.findViewById(R.id.my_favorite_tab_tv).performClick();
		waitUntil(() -> contents(page(main, 2)).size() == 1);
		assertEquals(Arrays.asList("favourite"), contents(page(main, 2)));
		assertEquals(View.GONE, main.findViewById(R.id.nothing_bg).getVisibility());
	}

	@Test
	public void loggedOut_opensLogin_andEmptyPagesShowTheirPictures() {
		MainActivity main = startMain();
		tab(main, 2);
		follow(main, LoginActivity.class);

		main.findViewById(R.id.my_comment_tab_tv).performClick();
		assertEmptyPicture(main, R.drawable.no_comment_bg);
		main.findViewById(R.id.my_favorite_tab_tv).performClick();
		assertEmptyPicture(main, R.drawable.no_favorite_bg);
		main.findViewById(R.id.my_tucao_tab_tv).performClick();
		assertEmptyPicture(main, R.drawable.no_tucao_bg);

		// pulling up on an empty page has nothing to load after
		for (int i = 0; i < 3; i++) {
			loadMore(page(main, i));
			assertEquals(0, contents(page(main, i)).size());
		}
	}
}
