/*
 * Robolectric tests of WelcomeActivity's two start paths. With a network it opens MainActivity,
 * stores the "off" flag as "0", and writes three non-empty files into the app's files folder. With
 * no active network it shows a toast, finishes, starts no next activity, and leaves movie.txt
 * absent.
 */
package com.galrara.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galrara.video.utils.MyUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class WelcomeActivityTest extends AppTest {

	@Test
	public void withNetworkStoresTheOfferFlagWritesTheAddressesAndOpensHome() {
		Intent next = launch();
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", MyUtils.getString("off", context));
		for (String name : new String[] { "movie.txt", "cate.txt", "soft.txt" }) {
			assertTrue(name, new File(context.getFilesDir(), name).length() > 0);
		}
	}

	@Test
	public void withoutNetworkShowsAMessageAndClosesWritingNothing() {
		Context context = RuntimeEnvironment.getApplication();
		// Clearing the active network must happen before start(), because the toast and the
		// finishing state are already checked right after start() returns.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals("没有可用网络！", ShadowToast.getTextOfLatestToast());
		assertTrue(welcome.isFinishing());
		assertNull(next(welcome));
		assertFalse(new File(context.getFilesDir(), "movie.txt").exists());
	}
}
