/*
 * Tests changing the password from account settings, and the dialog shown when the stored token is
 * refused. A password change is proved by logging in afresh with the old and the new password,
 * reusing the stored email. The expired-login test stores an unknown token before MainActivity
 * starts and waits for MyDialog. It then checks that the dialog's button logs the user out and
 * opens LoginActivity.
 */
package com.lanvivan.lengtoocao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.lanvivan.lengtoocao.AppTestBase;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.view.ClearEditText;
import com.lanvivan.lengtoocao.view.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the password (ReSetPasswordActivity) and the expired-login dialog (MyDialog). */
public class PasswordAndExpiredLoginTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		loginAs("alice", "alice@example.com", "oldpass1");
		AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		account.findViewById(R.id.account_modify_password_tv).performClick();
		ReSetPasswordActivity reset = follow(account, ReSetPasswordActivity.class);
		// The correct old password and a valid new one.
		submit(reset, "oldpass1", "newpass2");
		waitUntil(reset::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// UserManager reports the new password, yet no value in tucao_prefs equals it in plain
		// text.
		assertEquals("newpass2", UserManager.getUserPassword(app));
		assertFalse(app.getSharedPreferences("tucao_prefs", Context.MODE_PRIVATE).getAll().containsValue("newpass2"));

		// The backend now rejects the old password and accepts the new one.
		assertEquals("邮箱或密码不正确", login("oldpass1"));
		assertEquals("登录成功", login("newpass2"));
	}

	@Test
	public void wrongOldPasswordFails_shortOneIsNotSent() {
		loginAs("bob", "bob@example.com", "oldpass1");
		ReSetPasswordActivity reset = Robolectric.buildActivity(ReSetPasswordActivity.class).setup().get();
		// A 5-character password is refused on the device, so the toast is checked without
		// waiting.
		submit(reset, "oldpass1", "12345");
		assertEquals("密码必须大于6位且只能包含数字和字母", ShadowToast.getTextOfLatestToast());

		// A wrong old password fails at the backend and leaves both the screen and the stored
		// password unchanged.
		submit(reset, "wrongpw9", "newpass2");
		waitUntil(() -> "修改失败,请确认原密码是否正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
		assertEquals("oldpass1", UserManager.getUserPassword(app));
		assertEquals("登录成功", login("oldpass1"));
	}

	@Test
	public void expiredTokenShowsMyDialog_whoseButtonLogsOutAndOpensLogin() {
		loginAs("carol", "carol@example.com", "secret12");
		// A token the backend did not issue. Starting MainActivity with it leads to MyDialog.
		UserManager.getInstance().setUserToken(app, "expired-token");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// The dialog button closes the dialog, clears the login flag and the token, then starts
		// LoginActivity.
		dialog.findViewById(R.id.dialog_login_bt).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(UserManager.isLogin(app));
		assertEquals("", UserManager.getUserToken(app));
		follow(main, LoginActivity.class);
	}

	private void submit(ReSetPasswordActivity reset, String oldPassword, String newPassword) {
		((ClearEditText) reset.findViewById(R.id.old_password_cet)).setText(oldPassword);
		((ClearEditText) reset.findViewById(R.id.new_password_cet)).setText(newPassword);
		reset.findViewById(R.id.title_right_bt).performClick();
	}

	/** Logs in by email through LoginActivity; returns the toast it ends with. */
	private String login(String password) {
		// Clearing the toast record makes the wait below see only this login's toast.
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((ClearEditText) login.findViewById(R.id.login_email_cet)).setText(UserManager.getUserEmail(app));
		((ClearEditText) login.findViewById(R.id.login_password_cet)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		// Waits for any toast, since success and failure each end with one.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
