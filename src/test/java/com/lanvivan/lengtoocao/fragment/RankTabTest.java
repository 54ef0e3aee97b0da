package com.lanvivan.lengtoocao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.Bean.Comment;
import com.lanvivan.lengtoocao.ListsTestBase;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.MainActivity;
import com.lanvivan.lengtoocao.activity.MoreTucaoActivity;
import com.lanvivan.lengtoocao.activity.TuCaoShareActivity;
import com.lanvivan.lengtoocao.activity.TucaoDetailActivity;
import com.lanvivan.lengtoocao.adapter.MyViewPagerAdapter;
import com.lanvivan.lengtoocao.db.MySQlite;
import com.lanvivan.lengtoocao.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class RankTabTest extends ListsTestBase {

	private String ann, pic;

	@Before
	public void picture() {
		ann = backend.addUser("ann", "ann@example.com", "secret1");
		pic = backend.addPicture(ann, "news", png(40, 30));
	}

	/** A tucao rated with the given number of carrots. */
	private String tucao(String content, int stars) {
		String id = backend.addTucao(ann, pic, content);
		if (stars > 0) {
			backend.rate(backend.addUser("r" + id, id + "@example.com", "secret1"), id, stars);
		}
		return id;
	}

	private XListView page(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.rank_vp);
		return (XListView) ((MyViewPagerAdapter) pager.getAdapter()).mXListViews.get(index);
	}

	@Test
	public void recommendedShows_popularAndNewestFillWhenFirstShown() {
		tucao("a", 1);
		tucao("b", 3);
		tucao("c", 0);
		MainActivity main = startMain();
		XListView recommended = page(main, 0), popular = page(main, 1), newest = page(main, 2);
		waitUntil(() -> contents(recommended).size() == 2);
		assertEquals(Arrays.asList("b", "a"), contents(recommended));
		assertEquals(0, contents(popular).size() + contents(newest).size());

		main.findViewById(R.id.bt_popular).performClick();
		waitUntil(() -> contents(popular).size() == 3);
		assertEquals(Arrays.asList("b", "a", "c"), contents(popular));
		assertTrue(main.findViewById(R.id.bt_popular).isSelected());
		assertFalse(main.findViewById(R.id.bt_recommend).isSelected());

		main.findViewById(R.id.bt_newest).performClick();
		waitUntil(() -> contents(newest).size() == 3);
		assertEquals(Arrays.asList("c", "b", "a"), contents(newest));
	}

	@Test
	public void refreshReplaces_loadMoreAppends_emptyPageSaysBottom() {
		for (int i = 0; i < 20; i++) {
			tucao("t" + i, 1);
		}
		MainActivity main = startMain();
		XListView list = page(main, 0);
		waitUntil(() -> contents(list).size() == 15);
		assertEquals("t19", contents(list).get(0));

		footer(list).performClick();
		waitUntil(() -> contents(list).size() == 20);
		assertEquals(Arrays.asList("t5", "t4", "t3", "t2", "t1", "t0"), contents(list).subList(14, 20));

		View footer = footer(list);
		footer.performClick();
		waitUntil(() -> "已经到底啦,不如去吐点儿槽吧".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, contents(list).size());
		assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());

		tucao("fresh", 2);
		list.setSelection(0);
		pull(list);
		waitUntil(() -> contents(list).size() == 15 && "fresh".equals(contents(list).get(0)));
		assertEquals(View.VISIBLE, ((ViewGroup) footer).getChildAt(0).getVisibility());
	}

	@Test
	public void nextStartIsServedFromTheCache() {
		tucao("a", 1);
		tucao("b", 2);
		waitUntil(() -> contents(page(startMain(), 0)).size() == 2);
		waitUntil(() -> cached("table_rankrecommend") == 2);
		backend.stop();

		assertEquals(Arrays.asList("b", "a"), contents(page(startMain(), 0)));
	}

	@Test
	public void listsEmptyBeforeTheirFirstPageLoadNothingMore() {
		backend.setDown(true);
		MainActivity main = startMain();
		for (int i = 0; i < 3; i++) {
			loadMore(page(main, i));
			assertEquals(0, contents(page(main, i)).size());
		}
	}

	@Test
	public void aShortPageLoadedAfterAShortListIsCachedToo() {
		tucao("a", 1);
		tucao("b", 2);
		MainActivity main = startMain();
		main.findViewById(R.id.bt_popular).performClick();
		XListView popular = page(main, 1);
		waitUntil(() -> contents(popular).size() == 2 && cached("table_rankpopular") == 2);
		tucao("c", 0);
		footer(popular).performClick();
		waitUntil(() -> contents(popular).size() == 3);
		waitUntil(() -> cached("table_rankpopular") == 3);
		assertEquals(Arrays.asList("b", "a", "c"), contents(popular));
	}

	private int cached(String table) {
		return MySQlite.getInstance().tabbleIsExist(table) ? MySQlite.getInstance().query_tucao(table, -1).size() : 0;
	}

	@Test
	public void shareFindsThePictureOfAnAddressWithTextBeforeItsScheme() {
		BaseTCBean row = new BaseTCBean();
		row.tucao_id = tucao("a", 1);
		row.tucao_content = "a";
		row.tucao_user = "ann";
		row.tucao_time = "2024-01-02 10:00:00";
		row.tucao_img_id = pic;
		row.tucao_img_url = "img=" + backend.pictureUrl(pic);
		MySQlite.getInstance().setContext(RuntimeEnvironment.getApplication());
		MySQlite.getInstance().build_table("table_rankrecommend");
		MySQlite.getInstance().insert_tucao("table_rankrecommend", row);

		MainActivity main = startMain();
		XListView list = page(main, 0);
		waitUntil(() -> list.getChildCount() > 1
				&& ImageLoader.getInstance().getDiscCache().get(backend.pictureUrl(pic)).exists());
		list.getChildAt(1).findViewById(R.id.share).performClick();
		follow(main, TuCaoShareActivity.class);
	}

	@Test
	public void everyStoredCommentIsReadBack() {
		MySQlite db = MySQlite.getInstance();
		db.setContext(RuntimeEnvironment.getApplication());
		db.table_Comment();
		Comment comment = new Comment();
		comment.tc_id = "1";
		comment.comment_content = "第一";
		db.insert_comment(comment);
		assertEquals(1, db.query_comment().size());
		assertEquals("第一", db.query_comment().get(0).comment_content);
	}

	@Test
	public void rowMoreAndDetailButtonsOpenTheirScreens() {
		String id = tucao("a", 1);
		MainActivity main = startMain();
		XListView list = page(main, 0);
		waitUntil(() -> contents(list).size() == 1 && list.getChildCount() > 1);
		View row = list.getChildAt(1);

		row.findViewById(R.id.more).performClick();
		MoreTucaoActivity more = follow(main, MoreTucaoActivity.class);
		assertEquals(pic, more.getIntent().getStringExtra("img_id"));

		row.findViewById(R.id.item).performClick();
		TucaoDetailActivity detail = follow(main, TucaoDetailActivity.class);
		assertEquals(id, ((BaseTCBean) detail.getIntent().getSerializableExtra("detaildata")).tucao_id);
	}

	@Test
	public void rowViewReusedAfterARatingOpensTheOtherItemWithItsOwnTotalUnrated() {
		loginAs("cat", "cat@example.com", "secret1");
		tucao("a", 1);
		tucao("b", 2);
		MainActivity main = startMain();
		XListView list = page(main, 0);
		waitUntil(() -> contents(list).size() == 2 && list.getChildCount() > 1);
		View rowB = list.getChildAt(1);
		rowB.findViewById(R.id.ratingbar_three).performClick();
		waitUntil(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));

		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View rowA = adapter.getView(1, rowB, list);
		assertEquals("a", ((TextView) rowA.findViewById(R.id.content)).getText().toString());
		rowA.findViewById(R.id.item).performClick();
		TucaoDetailActivity detail = follow(main, TucaoDetailActivity.class);
		assertEquals("1", ((TextView) detail.findViewById(R.id.totalscore)).getText().toString());
		assertTrue(detail.findViewById(R.id.ratingbar_one).isClickable());
	}
}
