/*
 * Shared setup for the app tests. Before each test a new BackendStub starts, the JVM proxy
 * properties point HTTP to it, the card is mounted with write permission, the image loader is set
 * up again and the storage manager singleton is reset. After each test the loader is destroyed,
 * the stub stopped and the proxy properties cleared. Helpers advance the main looper while pool
 * threads finish, follow started activities and store a logged-in account.
 */
package com.lanvivan.lengtoocao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lanvivan.lengtoocao.base.BaseApplication;
import com.lanvivan.lengtoocao.base.manager.BaseStorageManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.stub.BackendStub;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh backend stand-in per test, reached through the JVM's proxy
 * setting as the app's start does, and a mounted storage card that the app may write.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	protected BackendStub backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendStub.start();
		// Plain HTTP requests from the app's threads go through this loopback proxy, so the stub
		// answers whatever URL they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
		startOnDeviceWithCard();
		// The storage manager makes its folders once per process; each test has a new storage card.
		Field storage = BaseStorageManager.class.getDeclaredField("instance");
		storage.setAccessible(true);
		// The field is static, hence the null target; the next getInstance builds a new manager on
		// this test's card.
		storage.set(null, null);
	}

	/**
	 * The card is in and the storage permission granted, as on a user's device when the app starts;
	 * the host made the application before, so the image loader is set up again to cache on the card.
	 */
	static void startOnDeviceWithCard() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The loader is destroyed first so it takes the new configuration instead of keeping the
		// one made before the card was mounted.
		ImageLoader.getInstance().destroy();
		BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopBackend() {
		// Destroyed here too, so the next test starts with an uninitialised loader.
		ImageLoader.getInstance().destroy();
		backend.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper while the request threads work, until the condition holds (10 s at most). */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 10 s");
			}
			// Idling runs posted Handler messages such as BaseHandler's RESULT, and the sleep
			// gives the pool threads real time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle delivers anything posted at the moment the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that {@code from} started last, checking its class. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the intent, so following the same activity twice needs
		// two starts.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Built with the started intent, so its extras reach the new activity.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** An account on the backend, stored as logged in the way LoginActivity stores it; returns the userid. */
	protected String loginAs(String username, String email, String password) {
		String userid = backend.addUser(username, email, password);
		UserManager um = UserManager.getInstance();
		android.content.Context c = RuntimeEnvironment.getApplication();
		um.setUserId(c, userid);
		um.setUserName(c, username);
		um.setUserEmail(c, email);
		um.setUserPassword(c, password);
		// The stored token is the one the stub issued for this user, so the app's requests carry a
		// token the stub knows.
		um.setUserToken(c, backend.tokenOf(userid));
		um.setIsLogin(c, true);
		return userid;
	}
}
