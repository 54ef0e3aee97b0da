package com.lanvivan.lengtoocao.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivan.lengtoocao.ListsTestBase;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.MainActivity;
import com.lanvivan.lengtoocao.activity.MoreTucaoActivity;
import com.lanvivan.lengtoocao.adapter.TuCaoViewPagerAdapter;
import com.lanvivan.lengtoocao.view.XWaterFall;

import com.lanvivan.lengtoocao.db.MySQlite;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TuCaoWoTabTest extends ListsTestBase {

	private String tall, sport, small;
	private MainActivity main;

	/** Three pictures, oldest first; the tall one has 3 tucaos, the sport one 2, the small one 1. */
	@Before
	public void pictures() {
		String ann = backend.addUser("ann", "ann@example.com", "secret1");
		tall = backend.addPicture(ann, "news", png(40, 160));
		sport = backend.addPicture(ann, "sport", png(40, 40));
		small = backend.addPicture(ann, "news", png(40, 40));
		for (String[] t : new String[][] { { tall, "3" }, { sport, "2" }, { small, "1" } }) {
			for (int i = 0; i < Integer.parseInt(t[1]); i++) {
				backend.addTucao(ann, t[0], "t" + i);
			}
		}
		main = startMain();
		tab(main, 1);
	}

	private XWaterFall page(int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.tcw_vp);
		return ((TuCaoViewPagerAdapter) pager.getAdapter()).mWaterFalls.get(index);
	}

	private ViewGroup column(XWaterFall waterfall, int index) {
		return (ViewGroup) ((ViewGroup) ((ViewGroup) waterfall.getChildAt(0)).getChildAt(1)).getChildAt(index);
	}

	/** The tucao counts shown in one column, top to bottom. */
	private List<String> counts(XWaterFall waterfall, int index) {
		List<String> out = new ArrayList<String>();
		ViewGroup column = column(waterfall, index);
		for (int i = 0; i < column.getChildCount(); i++) {
			out.add(((TextView) column.getChildAt(i).findViewById(R.id.tcw_count)).getText().toString());
		}
		return out;
	}

	@Test
	public void picturesByPopularityAndByDate_eachInTheShorterColumn() {
		XWaterFall popular = page(0);
		waitUntil(() -> counts(popular, 0).size() + counts(popular, 1).size() == 3);
		assertEquals(Arrays.asList("3条吐槽", "1条吐槽"), counts(popular, 0));
		assertEquals(Arrays.asList("2条吐槽"), counts(popular, 1));
		// Once the pictures are shown, a refresh places them by their heights: the tall one
		// alone on the left.
		waitUntil(() -> {
			pull(popular);
			return counts(popular, 1).size() == 2;
		});
		assertEquals(Arrays.asList("3条吐槽"), counts(popular, 0));
		assertEquals(Arrays.asList("2条吐槽", "1条吐槽"), counts(popular, 1));

		main.findViewById(R.id.bt_newest).performClick();
		XWaterFall newest = page(1);
		waitUntil(() -> counts(newest, 0).size() + counts(newest, 1).size() == 3);
		assertEquals(Arrays.asList("1条吐槽", "3条吐槽"), counts(newest, 0));
		assertEquals(Arrays.asList("2条吐槽"), counts(newest, 1));
	}

	@Test
	public void aCategoryListsOnlyItsPictures_aPictureOpensItsTucaos() {
		XWaterFall popular = page(0);
		waitUntil(() -> counts(popular, 0).size() == 2);
		main.findViewById(R.id.classify).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sport).performClick();
		waitUntil(() -> counts(popular, 0).size() == 1);
		assertEquals(Arrays.asList("2条吐槽"), counts(popular, 0));
		assertEquals(0, counts(popular, 1).size());
		assertEquals("体育", ((TextView) main.findViewById(R.id.classify)).getText().toString());

		column(popular, 0).getChildAt(0).performClick();
		MoreTucaoActivity more = follow(main, MoreTucaoActivity.class);
		assertEquals(sport, more.getIntent().getStringExtra("img_id"));
		assertEquals(backend.pictureUrl(sport), more.getIntent().getStringExtra("img_url"));
	}

	@Test
	public void pagesServedFromTheCacheStillLoadMore() {
		for (int i = 0; i < 17; i++) {
			backend.addPicture(backend.addUser("u" + i, i + "@example.com", "secret1"), "game", png(40, 40));
		}
		main.findViewById(R.id.bt_newest).performClick();
		XWaterFall newest = page(1);
		waitUntil(() -> shown(newest) == 15);
		footer(newest).performClick();
		waitUntil(() -> shown(newest) == 20);
		waitUntil(() -> MySQlite.getInstance().tabbleIsExist("table_themenew") && MySQlite.getInstance().query_theme("table_themenew", 14, "all").size() == 5);

		main = startMain();
		tab(main, 1);
		main.findViewById(R.id.bt_newest).performClick();
		XWaterFall cached = page(1);
		assertEquals(15, shown(cached));
		footer(cached).performClick();
		assertEquals(20, shown(cached));
		footer(cached).performClick();
		waitUntil(() -> "已经到底啦,不如去发张图片吐点儿槽吧".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aShortPageLoadedAfterAShortListIsCachedToo() {
		XWaterFall popular = page(0);
		waitUntil(() -> shown(popular) == 3 && cached("table_themepopular") == 3);
		backend.addPicture(backend.addUser("dan", "dan@example.com", "secret1"), "fun", png(40, 40));
		footer(popular).performClick();
		waitUntil(() -> shown(popular) == 4);
		waitUntil(() -> cached("table_themepopular") == 4);
	}

	@Test
	public void emptyCacheTablesOpenEmptyPagesThatRefresh() {
		waitUntil(() -> cached("table_themepopular") == 3);
		MySQlite.getInstance().delete_table("table_themepopular");
		MySQlite.getInstance().table_theme("table_themenew");
		main = startMain();
		tab(main, 1);
		XWaterFall popular = page(0);
		assertEquals(0, shown(popular));
		waitUntil(() -> {
			pull(popular);
			return shown(popular) == 3;
		});
		main.findViewById(R.id.bt_newest).performClick();
		assertEquals(0, shown(page(1)));
	}

	private int cached(String table) {
		return MySQlite.getInstance().tabbleIsExist(table) ? MySQlite.getInstance().query_theme(table, -1, "all").size() : 0;
	}

	private int shown(XWaterFall waterfall) {
		return counts(waterfall, 0).size() + counts(waterfall, 1).size();
	}

	private View footer(XWaterFall waterfall) {
		return ((ViewGroup) waterfall.getChildAt(0)).getChildAt(2);
	}
}
