/*
 * Tests publishing a picture from the camera folder and sharing a tucao as an image. The publish
 * test follows the real chain through the screens. The upload button on the second main tab opens
 * PhotoManagerActivity, and the chosen file comes back to MainActivity as an activity result.
 * PublishTucaoActivity then uploads it, and the tab's newest list, read by reflection, shows it,
 * also after filtering to its category. The share tests open TucaoDetailActivity with the tucao's
 * picture either in ImageLoader's disc cache or impossible to load. They check the saved share
 * picture, the text drawn under it, and the toasts for success, a missing file and a picture not
 * yet cached.
 */
package com.lanvivan.lengtoocao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.lanvivan.lengtoocao.AppTestBase;
import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.Bean.BaseThemeTCBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.manager.BaseStorageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Publishing a picture and sharing a tucao. */
public class PublishShareTest extends AppTestBase {

	/**
	 * A 40 by 30 solid-colour JPEG. Its 30-pixel height is the baseline the saved share picture
	 * must exceed.
	 */
	private static byte[] jpeg() {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Creates any missing parent folders before writing, and returns the file so calls can be
	 * chained.
	 */
	private static File write(File file, byte[] bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	/**
	 * Reads the tab fragment's private newestList by reflection and returns its picture ids. A
	 * missing field or wrong type fails the test with an AssertionError.
	 */
	@SuppressWarnings("unchecked")
	private static List<String> newestIds(Fragment tucaowo) {
		List<String> ids = new ArrayList<String>();
		try {
			Field field = tucaowo.getClass().getDeclaredField("newestList");
			field.setAccessible(true);
			for (BaseThemeTCBean bean : (List<BaseThemeTCBean>) field.get(tucaowo)) {
				ids.add(bean.tc_img_id);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return ids;
	}

	@Test
	public void cameraPictureIsPickedPublishedAndListedInItsCategoryAndAll() throws Exception {
		String userid = loginAs("pub", "pub@example.com", "secret1");
		// The only picture under DCIM/Camera, so the picker grid holds exactly one item.
		write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Camera/IMG_0001.jpg"), jpeg());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		// The click above selects the second tab. Idling the looper lets the fragment transaction
		// finish before the fragment is looked up by its tag, tab2.
		shadowOf(main.getMainLooper()).idle();
		Fragment tucaowo = main.getSupportFragmentManager().findFragmentByTag("tab2");

		tucaowo.getView().findViewById(R.id.bt_upload).performClick();
		PhotoManagerActivity pick = follow(main, PhotoManagerActivity.class);
		GridView grid = (GridView) pick.findViewById(R.id.photo_gv);
		assertEquals(1, grid.getCount());
		// Picking the item finishes the picker with a result.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(pick.isFinishing());
		// The picker's result is handed to MainActivity explicitly, and MainActivity then opens
		// the publish screen.
		shadowOf(main).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(),
				shadowOf(pick).getResultIntent());

		PublishTucaoActivity publish = follow(main, PublishTucaoActivity.class);
		// Chooses the cartoon category before sending.
		publish.findViewById(R.id.publish_type_cartoon).performClick();
		publish.findViewById(R.id.title_right_bt).performClick();
		waitUntil(publish::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The backend's newest upload is taken as the published picture, and it must belong to the
		// logged-in user.
		String srcimgId = backend.lastUpload();
		assertEquals(userid, backend.pictureUploader(srcimgId));

		tucaowo.getView().findViewById(R.id.bt_newest).performClick();
		waitUntil(() -> newestIds(tucaowo).contains(srcimgId));
		tucaowo.getView().findViewById(R.id.classify).performClick();
		// A news picture added after the newest list loaded, which the cartoon filter must leave
		// out.
		backend.addPicture(userid, "news", jpeg());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_cartoon).performClick();
		waitUntil(() -> !newestIds(tucaowo).isEmpty());
		// Filtered to cartoon, the list holds exactly the uploaded picture.
		assertEquals(List.of(srcimgId), newestIds(tucaowo));
	}

	@Test
	public void publishingLoggedOutOpensLogin() throws Exception {
		File pic = write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"a.png"), jpeg());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishTucaoActivity.class)
				.putExtra("UploadPic", pic.getAbsolutePath());
		PublishTucaoActivity publish = Robolectric.buildActivity(PublishTucaoActivity.class, intent).setup().get();
		// When logged out, sending opens LoginActivity and nothing reaches the backend.
		publish.findViewById(R.id.title_right_bt).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
		assertNull(backend.lastUpload());
	}

	/**
	 * Seeds a picture and a tucao, opens the detail screen and presses share. With cached set to
	 * true, the picture bytes are written to the ImageLoader disc cache file for the picture's
	 * URL. With false, the backend is set down, so the picture cannot load.
	 */
	private TucaoDetailActivity openDetail(boolean cached) throws Exception {
		String userid = backend.addUser("author", "author@example.com", "secret1");
		byte[] image = jpeg();
		String srcimgId = backend.addPicture(userid, "fun", image);
		BaseTCBean bean = new BaseTCBean();
		bean.tucao_id = backend.addTucao(userid, srcimgId, "这张图太好笑了");
		bean.tucao_content = "这张图太好笑了";
		bean.tucao_user = "author";
		bean.tucao_img_user = "author";
		bean.tucao_img_id = srcimgId;
		bean.tucao_img_url = backend.pictureUrl(srcimgId);
		bean.tucao_time = "2024-01-02 10:00";
		if (cached) {
			write(ImageLoader.getInstance().getDiscCache().get(bean.tucao_img_url), image);
		} else {
			backend.setDown(true);
		}
		Bundle extras = new Bundle();
		extras.putSerializable("detaildata", bean);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TucaoDetailActivity.class).putExtras(extras);
		TucaoDetailActivity detail = Robolectric.buildActivity(TucaoDetailActivity.class, intent).setup().get();
		// Idling runs the detail screen's posted work before share is pressed.
		shadowOf(detail.getMainLooper()).idle();
		detail.findViewById(R.id.share).performClick();
		return detail;
	}

	@Test
	public void sharingCachedPictureSavesSharePictureAndSendsItToWeChat() throws Exception {
		TuCaoShareActivity share = follow(openDetail(true), TuCaoShareActivity.class);
		File[] saved = BaseStorageManager.getInstance().getShareImgDir().listFiles();
		// Sharing saves exactly one .jpg in the share folder. It is taller than the 30-pixel
		// source because text and a footer are drawn below the picture.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		assertTrue(BitmapFactory.decodeFile(saved[0].getAbsolutePath()).getHeight() > 30);
		// The moments button sends the saved picture and reports success.
		share.findViewById(R.id.share_moments_bt).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	private TuCaoShareActivity shareScreen(String picturePath, String content) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuCaoShareActivity.class)
				.putExtra("share_img_path", picturePath).putExtra("share_content", content)
				.putExtra("share_content_user", "author");
		return Robolectric.buildActivity(TuCaoShareActivity.class, intent).setup().get();
	}

	@Test
	public void aLongTucaoIsWrittenUnderThePicture_aMissingPictureSharesNothing() throws Exception {
		File picture = write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "s.jpg"), jpeg());
		// A 40-character text, used as the long case.
		TuCaoShareActivity share = shareScreen(picture.getAbsolutePath(), "abcdefghij".repeat(4));
		Bitmap drawn = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_pic_iv)).getDrawable()).getBitmap();
		// the text lines stand in black between the blue picture and the footer
		int x = drawn.getWidth() / 2, y = drawn.getHeight() - 1;
		while (Color.blue(drawn.getPixel(x, y)) < 150 || Color.red(drawn.getPixel(x, y)) > 100) {
			y--;
		}
		// The footer is 30 dp high, so at density 1 it starts 30 pixels above the bottom.
		int footer = drawn.getHeight() - (int) (30 * share.getResources().getDisplayMetrics().density);
		int black = 0;
		// Counts near-black pixels, with every channel below 60, between the picture and the
		// footer, skipping 5 pixels at each side. A count above 100 means text was drawn.
		for (int row = y + 1; row < footer; row++) {
			for (int column = 5; column < drawn.getWidth() - 5; column++) {
				int pixel = drawn.getPixel(column, row);
				black += Color.red(pixel) < 60 && Color.green(pixel) < 60 && Color.blue(pixel) < 60 ? 1 : 0;
			}
		}
		assertTrue(black > 100);

		// A path with no file behind it, so sharing to friends reports failure.
		TuCaoShareActivity missing = shareScreen(new File(picture.getParentFile(), "gone.jpg").getAbsolutePath(), "好笑");
		missing.findViewById(R.id.share_friends_bt).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingBeforeThePictureIsCachedAsksToWait() throws Exception {
		// Without a cached picture, share only asks the user to wait and opens no screen.
		TucaoDetailActivity detail = openDetail(false);
		assertEquals("图片还未加载完毕请稍等", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
