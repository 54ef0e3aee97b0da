/*
 * Drives the login and register screens and the splash sync from start to finish against the test
 * backend. It checks toasts, the user that UserManager stores and the files left on external
 * storage. Each screen is built fresh through Robolectric, its ClearEditText fields are filled in,
 * and a button click starts the request. Replies arrive asynchronously, so checks that follow a
 * request poll with waitUntil. Checks on input refused before any request read the latest toast at
 * once.
 */
package com.lanvivan.lengtoocao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.lanvivan.lengtoocao.Bean.UserBean;
import com.lanvivan.lengtoocao.activity.LoginActivity;
import com.lanvivan.lengtoocao.activity.RegisterActivity;
import com.lanvivan.lengtoocao.base.manager.BaseSplashManager;
import com.lanvivan.lengtoocao.base.manager.BaseStorageManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.view.ClearEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** Login, register and the splash sync against the backend stand-in. */
public class RequestsAccountTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Sets the text on the wrapped mEditText of the ClearEditText with the given id; the cast
	 * throws if the id belongs to another view type.
	 */
	private static void type(Activity a, int id, String text) {
		((ClearEditText) a.findViewById(id)).mEditText.setText(text);
	}

	/**
	 * Polls until the newest toast matches, because a request shows its toast only after the reply
	 * arrives.
	 */
	private void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Builds a new LoginActivity on every call, so an earlier attempt leaves no typed text behind,
	 * then submits the form.
	 */
	private LoginActivity login(String email, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_email_cet, email);
		type(a, R.id.login_password_cet, password);
		a.findViewById(R.id.login_bt).performClick();
		return a;
	}

	@Test
	public void loginRefusesBadEmailThenStoresTheUser() {
		String id = backend.addUser("小明", "ming@example.com", "abc123");
		String oldToken = backend.tokenOf(id);
		// The malformed email is refused on the device. The toast is read without waiting, and the
		// final call count of 1 shows this attempt never reached the backend.
		login("ming@", "abc123");
		assertEquals(app.getString(R.string.login_no_email), ShadowToast.getTextOfLatestToast());

		LoginActivity a = login("ming@example.com", "abc123");
		waitUntil(() -> UserManager.isLogin(app));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(id, UserManager.getUserId(app));
		assertEquals("小明", UserManager.getUserName(app));
		assertEquals("ming@example.com", UserManager.getUserEmail(app));
		assertEquals(backend.tokenOf(id), UserManager.getUserToken(app));
		// A successful login replaces the token the user had before, and the stored token is the
		// backend's new one.
		assertFalse(oldToken.equals(UserManager.getUserToken(app)));
		assertTrue(a.isFinishing());
		assertEquals(1, backend.calls());
	}

	@Test
	public void loginFailuresToast() {
		backend.addUser("小明", "ming@example.com", "abc123");
		login("ming@example.com", "wrong1");
		waitToast("邮箱或密码不正确");
		login("nobody@example.com", "abc123");
		waitToast("用户不存在");
		// With the backend stopped, the third login ends with the network-failure toast and
		// nothing is stored.
		backend.stop();
		login("ming@example.com", "abc123");
		waitToast("登录失败, 请检查您的网络或稍后再试");
		assertFalse(UserManager.isLogin(app));
	}

	private RegisterActivity register(String name, String email) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.registe_username_cet, name);
		type(a, R.id.registe_password_cet, "abc123");
		type(a, R.id.registe_email_cet, email);
		a.findViewById(R.id.title_right_bt).performClick();
		return a;
	}

	@Test
	public void registerLogsInAndRefusesATakenEmail() {
		RegisterActivity a = register("小红", "hong@example.com");
		waitUntil(() -> UserManager.isLogin(app));
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		// The id is looked up by email because the backend chooses it when registering.
		String id = backend.userIdOf("hong@example.com");
		assertEquals(id, UserManager.getUserId(app));
		assertEquals(backend.tokenOf(id), UserManager.getUserToken(app));
		assertEquals("hong@example.com", UserManager.getUserEmail(app));
		assertTrue(a.isFinishing());

		// A second account with the same email is refused by the backend.
		register("小兰", "hong@example.com");
		waitToast("该邮箱已注册");

		UserBean bean = new UserBean();
		bean.setUser_name("小紫");
		bean.setUser_email("zi@example.com");
		bean.setUser_passsword("abc123");
		AtomicReference<Object> reply = new AtomicReference<Object>();
		// Calls the register request directly. The callback's result is the registered UserBean,
		// so reply stays null until the reply arrives.
		UserManager.getInstance().getRegister(bean, (result, ok) -> reply.set(result));
		waitUntil(() -> reply.get() != null);
		assertEquals("zi@example.com", ((UserBean) reply.get()).getUser_email());
	}

	@Test
	public void splashSyncFetchesTodaysPictureAndDropsAStaleOne() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "TuCao/data/splash");
		dir.mkdirs();
		// A splash file named for a past date, which the sync must delete.
		File stale = new File(dir, "splash2000-01-01-v1.jpg");
		Files.write(stale.toPath(), new byte[] {1});
		// Today's file name, built by the same method the sync uses, plus a version suffix.
		String today = BaseSplashManager.getInstance().getSplashTodayName() + "-v2.jpg";
		byte[] picture = {7, 8, 9};
		backend.addSplash(today, picture);

		// The assertions follow straight after, with no waitUntil, so the download and the cleanup
		// are done by the time this call returns.
		BaseSplashManager.getInstance().splashSync(app, backend.splashListUrl());

		// The storage manager resolves the splash folder to this same path under external storage.
		assertEquals(dir, BaseStorageManager.getInstance().getSplashDir());
		assertFalse(stale.exists());
		assertArrayEquals(picture, Files.readAllBytes(new File(dir, today).toPath()));
	}
}
