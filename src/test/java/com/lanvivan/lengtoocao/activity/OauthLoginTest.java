/*
 * Tests QQ and Sina login through LoginActivity. An identity the backend does not know finishes
 * the login screen and opens OauthBind, whose form creates an account and logs the user in. After
 * binding, the same QQ identity logs straight in without the bind screen. The Sina test checks the
 * bind form's refusals: a malformed email on the device, a taken email at the backend, and a
 * failed request while the backend is down.
 */
package com.lanvivan.lengtoocao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.lanvivan.lengtoocao.AppTestBase;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.view.ClearEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** QQ and Sina login through the sign-in stand-ins, and binding an unknown identity (OauthBind). */
public class OauthLoginTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void qqIdentityUnknownToTheBackendIsBound_thenLogsInDirectly() {
		// The QQ entry opens the OauthBind screen titled for QQ.
		OauthBind bind = oauthLogin(R.id.qq_login_tv, "绑定qq");
		fill(bind, "qquser", "qq@example.com", "secret12");
		bind.findViewById(R.id.title_right_bt).performClick();
		// Binding finishes the screen once the account is created and the user is stored.
		waitUntil(bind::isFinishing);

		// A null here would mean no account was created for the bind email.
		String userid = backend.userIdOf("qq@example.com");
		assertNotNull("binding created the account", userid);
		assertTrue(UserManager.isLogin(app));
		assertEquals(userid, UserManager.getUserId(app));
		assertEquals("qquser", UserManager.getUserName(app));
		assertEquals(backend.tokenOf(userid), UserManager.getUserToken(app));

		// logged out, the same QQ identity now logs in without binding
		UserManager.getInstance().setIsLogin(app, false);
		UserManager.getInstance().setUserId(app, "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qq_login_tv).performClick();
		waitUntil(login::isFinishing);
		// The second QQ login finishes LoginActivity without starting OauthBind and restores the
		// same user and token.
		assertNull("no OauthBind the second time", shadowOf(login).getNextStartedActivity());
		assertTrue(UserManager.isLogin(app));
		assertEquals(userid, UserManager.getUserId(app));
		assertEquals(backend.tokenOf(userid), UserManager.getUserToken(app));
	}

	@Test
	public void sinaIdentityUnknownToTheBackendOpensOauthBind_takenEmailAndFailedRequestAreRefused() {
		backend.addUser("someone", "taken@example.com", "secret12");
		OauthBind bind = oauthLogin(R.id.sina_login_tv, "绑定sina");

		fill(bind, "si", "bad-email", "secret12");
		bind.findViewById(R.id.title_right_bt).performClick();
		// A malformed email is refused on the device, so the toast is read without waiting.
		assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());

		fill(bind, "sinauser", "taken@example.com", "secret12");
		bind.findViewById(R.id.title_right_bt).performClick();
		waitUntil(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
		// A taken email keeps the bind screen open.
		assertFalse(bind.isFinishing());

		// With the backend down, binding fails with its own toast, leaves the screen open and logs
		// nobody in.
		backend.setDown(true);
		fill(bind, "sinauser", "sina@example.com", "secret12");
		bind.findViewById(R.id.title_right_bt).performClick();
		waitUntil(() -> "绑定失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		assertFalse(UserManager.isLogin(app));
	}

	/** Clicks the QQ or Sina entry of a fresh LoginActivity and follows it to OauthBind. */
	private OauthBind oauthLogin(int entry, String title) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(entry).performClick();
		waitUntil(login::isFinishing);
		OauthBind bind = follow(login, OauthBind.class);
		// The title tells the QQ and Sina bind screens apart.
		assertEquals(title, ((TextView) bind.findViewById(R.id.title_tv)).getText().toString());
		return bind;
	}

	/**
	 * Calls setText on each ClearEditText, replacing whatever an earlier attempt typed.
	 */
	private void fill(OauthBind bind, String name, String email, String password) {
		((ClearEditText) bind.findViewById(R.id.bind_username_cet)).setText(name);
		((ClearEditText) bind.findViewById(R.id.bind_email_cet)).setText(email);
		((ClearEditText) bind.findViewById(R.id.bind_password_cet)).setText(password);
	}
}
