package com.galrara.video;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;

import com.galrara.video.bean.MovieTypeBean;

import dalvik.system.CloseGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in servers, reached through the proxy
 * settings as in the start command.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static StandInServer server;

	/** Each address the app asked for, in order, with "main " before those asked on the main thread. */
	protected static final List<String> requests = new CopyOnWriteArrayList<>();
	private ProxySelector system;

	@Before
	public void pointAtStandIn() {
		if (server == null) {
			server = StandInServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// As on a device, resources are tracked for leaks only under a policy that asks for it;
		// Robolectric starts with tracking on, and the screens' penaltyDeath then ends the JVM.
		CloseGuard.setEnabled(false);
		requests.clear();
		system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				requests.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "") + uri);
				return system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
	}

	@After
	public void laxPolicy() {
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		ProxySelector.setDefault(system);
	}

	/** Whether the main thread asked for an address that holds the text. */
	protected static boolean askedOnMainThread(String text) {
		return requests.stream().anyMatch(r -> r.startsWith("main ") && r.contains(text));
	}

	/** Sends the app's requests to a port where nothing answers. */
	protected static void serverDown() {
		System.setProperty("http.proxyPort", "9");
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Starts the app as the launcher does and lets the splash write its files. */
	protected static Intent launch() {
		WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return shadowOf(welcome).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The next screen that the activity starts, once its worker has looked up what it needs. */
	protected static Intent awaitNext(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = next(activity)) != null);
		return next[0];
	}

	/** Runs the service with the intent that a screen started, until it notifies the title. */
	protected static Notification download(Class<? extends Service> type, Intent intent, int id, String title) {
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
		waitFor(() -> notified(id, title));
		return notification(id);
	}

	protected static boolean notified(int id, String title) {
		return notification(id) != null
				&& title.equals(notification(id).extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	private static Notification notification(int id) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(id);
	}

	protected static Intent channel(String title, String listId) {
		MovieTypeBean bean = new MovieTypeBean();
		bean.setMovieTitle(title);
		bean.setMovieListId(listId);
		return new Intent().putExtra("bean", bean);
	}
}
