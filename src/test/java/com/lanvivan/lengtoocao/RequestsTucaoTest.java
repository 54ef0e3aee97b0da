/*
 * Exercises the tucao screens against the test backend: writing a tucao on a picture, reading and
 * sending comments, rating, favouring and reporting. Every test starts from the same seeded data,
 * which is one picture with one tucao written by a second user. The detail and report screens open
 * with a BaseTCBean copy of that tucao under the "detaildata" extra. A request is checked by
 * waiting for its toast and then reading what the backend recorded. Input refused on the device is
 * checked without waiting.
 */
package com.lanvivan.lengtoocao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.activity.LoginActivity;
import com.lanvivan.lengtoocao.activity.ReportTucaoActivity;
import com.lanvivan.lengtoocao.activity.TucaoActivity;
import com.lanvivan.lengtoocao.activity.TucaoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Writing, commenting, rating, favouring and reporting tucaos through their screens. */
public class RequestsTucaoTest extends AppTestBase {

	/**
	 * Backend ids of the seeded uploader, tucao author, picture and tucao, seeded again before
	 * every test.
	 */
	private String uploader, author, pic, tucao;

	@Before
	public void data() {
		uploader = backend.addUser("阿图", "tu@example.com", "abc123");
		author = backend.addUser("阿槽", "cao@example.com", "abc123");
		pic = backend.addPicture(uploader, "fun", new byte[] {1, 2, 3});
		tucao = backend.addTucao(author, pic, "好笑");
	}

	private void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Mirrors the seeded tucao in a bean. The total score is read from the backend, so the screen
	 * starts from the real star count.
	 */
	private Intent withBean(Class<?> screen) {
		BaseTCBean b = new BaseTCBean();
		b.tucao_id = tucao;
		b.tucao_content = "好笑";
		b.tucao_time = "2024-05-06 07:08:09";
		b.tucao_user = "阿槽";
		b.tucao_img_id = pic;
		b.tucao_img_url = backend.pictureUrl(pic);
		b.tucao_img_user = "阿图";
		b.tucao_total_score = backend.starCount(tucao);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("detaildata", b);
	}

	/**
	 * Opens the write screen for the seeded picture, types the text and presses send.
	 */
	private TucaoActivity tucaoScreen(String text) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TucaoActivity.class)
				.putExtra("img_id", pic).putExtra("img_url", backend.pictureUrl(pic));
		TucaoActivity a = Robolectric.buildActivity(TucaoActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.tucao_context_et)).setText(text);
		a.findViewById(R.id.title_right_bt).performClick();
		return a;
	}

	@Test
	public void writeTucao() {
		// Whitespace-only text is refused on the device before the login check, with no request
		// sent.
		tucaoScreen("   ");
		assertEquals("一点都不好笑，来点内容嘛！", ShadowToast.getTextOfLatestToast());
		// When logged out, sending opens LoginActivity instead of posting.
		TucaoActivity loggedOut = tucaoScreen("哈哈");
		assertEquals(LoginActivity.class.getName(),
				shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		loginAs("小明", "ming@example.com", "abc123");
		TucaoActivity a = tucaoScreen("真好笑");
		waitToast("吐槽成功");
		assertTrue(a.isFinishing());
		// Tucaos come back in posting order, with the seeded one first.
		assertEquals(Arrays.asList("好笑", "真好笑"), backend.tucaos(pic));
		tucaoScreen("再来一个");
		// An immediate second post is refused by the backend as too fast, so the count stays at 2.
		waitToast("您发表吐槽的速度太快了,稍等一下再发吧");
		assertEquals(2, backend.tucaos(pic).size());
	}

	@Test
	public void detailShowsCommentsAndSendsOne() {
		backend.addComment(uploader, tucao, "第一");
		backend.addComment(author, tucao, "第二");
		loginAs("小明", "ming@example.com", "abc123");
		TucaoDetailActivity a = Robolectric.buildActivity(TucaoDetailActivity.class, withBean(TucaoDetailActivity.class)).setup().get();
		// The rl layout turns visible once the detail data has loaded.
		waitUntil(() -> a.findViewById(R.id.rl).getVisibility() == View.VISIBLE);
		assertEquals("阿槽", ((TextView) a.findViewById(R.id.name)).getText().toString());
		// The count label reflects the two seeded comments.
		assertEquals("等2人", ((TextView) a.findViewById(R.id.comment_quantity)).getText().toString());

		// sent without the field ever holding focus
		EditText et = a.findViewById(R.id.comment_et);
		et.setText("我也觉得");
		a.findViewById(R.id.send_comment).performClick();
		waitToast("发表评论成功");
		// The new comment is appended after the seeded ones.
		assertEquals(Arrays.asList("第一", "第二", "我也觉得"), backend.comments(tucao));
	}

	@Test
	public void detailRatesOnceAndFavoursOnce() {
		String other = backend.addUser("阿三", "san@example.com", "abc123");
		backend.rate(other, tucao, 3);
		String me = loginAs("小明", "ming@example.com", "abc123");
		TucaoDetailActivity a = Robolectric.buildActivity(TucaoDetailActivity.class, withBean(TucaoDetailActivity.class)).setup().get();

		// Another user gave 3 stars and this click adds 2, so both the shown and the stored total
		// are 3 + 2 = 5.
		a.findViewById(R.id.ratingbar_two).performClick();
		waitToast("评分成功");
		assertEquals("5", ((TextView) a.findViewById(R.id.totalscore)).getText().toString());
		assertEquals(5, backend.starCount(tucao));
		// After one rating, the stars stop taking clicks.
		assertFalse(a.findViewById(R.id.ratingbar_one).isClickable());

		View collect = a.findViewById(R.id.collect);
		collect.performClick();
		waitToast("收藏成功");
		assertTrue(collect.isSelected());
		assertTrue(backend.isFavorite(me, tucao));
		// A second favour is refused by the backend, so a user can favour a tucao only once.
		collect.performClick();
		waitToast("收藏失败,您已收藏");
	}

	@Test
	public void reportTakesAReasonFromThePopup() {
		loginAs("小明", "ming@example.com", "abc123");
		ReportTucaoActivity a = Robolectric.buildActivity(ReportTucaoActivity.class, withBean(ReportTucaoActivity.class)).setup().get();
		// Sending with an empty reason is refused on the device.
		a.findViewById(R.id.title_right_bt).performClick();
		assertEquals("您输入的举报内容格式不正确", ShadowToast.getTextOfLatestToast());

		// The arrow opens a popup of preset reasons, and picking the second one fills the reason
		// field.
		a.findViewById(R.id.arrow).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.reason_two).performClick();
		assertEquals("广告骚扰", ((EditText) a.findViewById(R.id.report_et)).getText().toString());
		a.findViewById(R.id.title_right_bt).performClick();
		waitToast("举报成功,谢谢小伙伴的支持!");
		assertTrue(a.isFinishing());
		assertEquals(Collections.singletonList("广告骚扰"), backend.reports(tucao));
	}

	@Test
	public void reportFailsWhileTheServerIsDown_screenStaysAndSendsAgain() {
		loginAs("小明", "ming@example.com", "abc123");
		ReportTucaoActivity a = Robolectric.buildActivity(ReportTucaoActivity.class, withBean(ReportTucaoActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.report_et)).setText("广告骚扰");
		// While the backend fails, the report ends with the failure toast. The screen stays open
		// and send stays clickable, so the user can retry.
		backend.setDown(true);
		View send = a.findViewById(R.id.title_right_bt);
		send.performClick();
		waitToast("举报失败了,请小伙伴稍后再试!");
		assertFalse(a.isFinishing());
		assertTrue(send.isClickable());

		// Once the backend is back up, the same button sends the report and the screen closes.
		backend.setDown(false);
		send.performClick();
		waitToast("举报成功,谢谢小伙伴的支持!");
		assertTrue(a.isFinishing());
	}
}
