/*
 * Runs the app as a user would start it, under Robolectric. It starts BackendStub, points the
 * JVM's HTTP proxy at it so the app's requests reach the stub, and mounts the storage card. It
 * then launches SplashActivity and keeps building whichever activity the current screen started
 * until none follows. Finally it draws the last screen's decor view into a bitmap, writes it as a
 * PNG and prints the activity's name; the stub is stopped in finally.
 */
package com.lanvivan.lengtoocao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lanvivan.lengtoocao.activity.SplashActivity;
import com.lanvivan.lengtoocao.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, against the backend stand-in; kept out of the
 * default test run (README: the start command). Prints the screen the user lands on and saves it
 * as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		BackendStub backend = BackendStub.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
		AppTestBase.startOnDeviceWithCard();
		try {
			Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Advances the main looper's clock so navigation the splash posts with a delay has run
			// before its started activity is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
			Intent next;
			// Each started intent becomes the new screen; the loop ends when the newest screen has
			// started nothing after 500 ms of looper time.
			while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				screen = Robolectric.buildActivity(cls, next).setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			}
			View decor = screen.getWindow().getDecorView();
			// The bitmap takes the decor view's size after setup, so the image matches the
			// laid-out screen.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/start-screen.png");
			// The target folder is created relative to the working directory if it is missing.
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Started: the user lands on " + screen.getClass().getSimpleName()
					+ "; screenshot " + png.getAbsolutePath());
		} finally {
			backend.stop();
		}
	}
}
