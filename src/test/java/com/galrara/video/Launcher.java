package com.galrara.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.StandInServer;

/**
 * Starts the app as the launcher does, under Robolectric (the Android host), and prints the
 * channels its home screen shows. Without http.proxyPort set, the stand-in servers of stubs/
 * start in this JVM and the proxy settings point the app's addresses at them.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		if (System.getProperty("http.proxyPort") == null) {
			StandInServer server = StandInServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		boolean ok = JUnitCore.runClasses(Launcher.class).wasSuccessful();
		System.exit(ok ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(
				WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(welcome.get()).getNextStartedActivity();
		if (next == null) {
			System.out.println("The splash opened no screen.");
			return;
		}
		System.out.println("Opened " + next.getComponent().getShortClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		GridView grid = (GridView) main.findViewById(com.norsatec.video.R.id.cate_gridView);
		for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		int count = grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
		System.out.println("Channels: " + count);
		for (int i = 0; i < count; i++) {
			Button button = (Button) grid.getAdapter().getView(i, null, grid);
			System.out.println("  " + button.getText());
		}
	}
}
