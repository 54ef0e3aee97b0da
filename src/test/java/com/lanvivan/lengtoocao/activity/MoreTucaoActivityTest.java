/*
 * Tests MoreTucaoActivity, which lists the tucaos on one picture in an XListView. The first test
 * pages through 17 tucaos, 15 per page with the newest first. It then loads the rest through the
 * footer, refreshes with a simulated pull, and checks that the send button passes the picture on
 * to TucaoActivity. The second test checks that a favoured row keeps its state when the adapter
 * binds the same view again. The helpers unwrap the list's header adapter, so counts and items
 * cover the data rows only.
 */
package com.lanvivan.lengtoocao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.lanvivan.lengtoocao.AppTestBase;
import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** The tucaos on one picture: list, load more, refresh, and writing a tucao on the picture. */
public class MoreTucaoActivityTest extends AppTestBase {

	@Test
	public void listsThePicturesTucaos_loadsMore_refreshes_andOpensTucaoActivity() {
		String user = backend.addUser("erin", "erin@example.com", "secret12");
		String pic = backend.addPicture(user, "fun", png());
		String other = backend.addPicture(user, "news", png());
		// A tucao on another picture, which must never appear in this list.
		backend.addTucao(user, other, "elsewhere");
		for (int i = 0; i < 17; i++) {
			backend.addTucao(user, pic, "tucao" + i);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreTucaoActivity.class);
		intent.putExtra("img_id", pic);
		intent.putExtra("img_url", backend.pictureUrl(pic));
		MoreTucaoActivity activity = Robolectric.buildActivity(MoreTucaoActivity.class, intent).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.more_tucao_xlv);

		// The first page holds 15 of the 17, newest first: row 0 is tucao16 and row 14 is tucao16
		// minus 14, which is tucao2.
		waitUntil(() -> rows(list).getCount() == 15);
		assertEquals("tucao16", row(list, 0).tucao_content);
		assertEquals("tucao2", row(list, 14).tucao_content);
		for (int i = 0; i < 15; i++) {
			assertEquals(pic, row(list, i).tucao_img_id);
		}

		// the footer loads the older ones
		ListAdapter all = list.getAdapter();
		// The last position of the full adapter is the footer. Clicking it loads the remaining 2,
		// ending with tucao0.
		all.getView(all.getCount() - 1, null, list).performClick();
		waitUntil(() -> rows(list).getCount() == 17);
		assertEquals("tucao0", row(list, 16).tucao_content);

		// pulling the list down refreshes from the newest
		backend.addTucao(user, pic, "fresh");
		pull(list);
		// A refresh goes back to a single page of 15, with the new tucao on top.
		waitUntil(() -> rows(list).getCount() == 15 && "fresh".equals(row(list, 0).tucao_content));

		activity.findViewById(R.id.title_right_bt).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TucaoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(pic, next.getStringExtra("img_id"));
		assertEquals(backend.pictureUrl(pic), next.getStringExtra("img_url"));
	}

	@Test
	public void aFavouredRowStaysFavouredWhenItsViewIsBoundAgain() {
		loginAs("fay", "fay@example.com", "secret12");
		String user = backend.addUser("gus", "gus@example.com", "secret12");
		String pic = backend.addPicture(user, "fun", png());
		backend.addTucao(user, pic, "a");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreTucaoActivity.class).putExtra("img_id", pic)
				.putExtra("img_url", backend.pictureUrl(pic));
		XListView list = (XListView) Robolectric.buildActivity(MoreTucaoActivity.class, intent).setup().get()
				.findViewById(R.id.more_tucao_xlv);
		// Child 0 of the list is the header, so waiting for more than one child makes child 1 the
		// data row.
		waitUntil(() -> rows(list).getCount() == 1 && list.getChildCount() > 1);
		View row = list.getChildAt(1);
		row.findViewById(R.id.favorite).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// Passing the same row back as convertView repeats the recycling path, and the favourite
		// must stay selected through it.
		assertTrue(rows(list).getView(0, row, list).findViewById(R.id.favorite).isSelected());
	}

	/**
	 * The list wraps its data adapter with header and footer rows; this returns the inner adapter.
	 */
	private ListAdapter rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private BaseTCBean row(XListView list, int i) {
		return (BaseTCBean) rows(list).getItem(i);
	}

	/**
	 * Sends DOWN at y 10, MOVE at 200 and 400, then UP at 600, 20 ms apart at x 50, which makes a
	 * 590-pixel downward drag.
	 */
	private void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 10, 200, 400, 600 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0);
			list.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	/**
	 * A 40 by 30 solid-colour PNG to use as a picture upload.
	 */
	private byte[] png() {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
