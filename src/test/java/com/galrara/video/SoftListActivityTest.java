/*
 * Covers the software list and DownloadService. The list has 3 entries only after launch has run
 * and is empty without it. A row's download button starts the service; the test then runs the
 * service itself with that intent and waits on the notification whose id it passes to download. A
 * finished download is expected to start an installer view for the saved apk, while a failed
 * request, a stream cut mid-way and removed storage each end in a notification.
 */
package com.galrara.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrara.video.bean.SoftInfoBean;
import com.galrara.video.service.DownloadService;
import com.norsatec.video.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SoftListActivityTest extends AppTest {

	@Test
	public void listsTheSoftwareAndDownloadsOneThenOffersTheInstaller() {
		launch();
		SoftListActivity activity = start(SoftListActivity.class, new Intent());
		ListView list = (ListView) activity.findViewById(R.id.soft_list);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("便签本", ((TextView) row.findViewById(R.id.softName)).getText());

		row.findViewById(R.id.btn_download).performClick();
		// Robolectric records the started service without running it, so download builds and runs
		// it.
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		// Notification 1 must reach 下载完成，; the installer then points at /download/notes.apk
		// holding all 20000 bytes.
		download(DownloadService.class, start, 1, "下载完成，");
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertTrue(file.getPath().endsWith("/download/notes.apk"));
		assertEquals(20000, file.length());
	}

	@Test
	public void aDownloadAskedForDuringAnotherWaitsAndBothFinish() {
		launch();
		SoftListActivity activity = start(SoftListActivity.class, new Intent());
		ListView list = (ListView) activity.findViewById(R.id.soft_list);
		// Both buttons are clicked before either download runs; one service instance gets the
		// first intent with startId 1 and the second with startId 2.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_download).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_download).performClick();
		Robolectric.buildService(DownloadService.class, shadowOf(activity).getNextStartedService())
				.create().startCommand(0, 1)
				.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
		waitFor(() -> notified(1, "下载完成，") && notified(2, "下载完成，"));
		// getNextStartedActivity hands back the latest start first, so the second installer comes
		// out first; the sizes 20000 and 24000 tell them apart.
		Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(20000, new File(first.getData().getPath()).length());
		assertEquals(24000, new File(second.getData().getPath()).length());
	}

	/**
	 * The id doubles as the notification id, so it must parse as an int; the wait is for the title
	 * 文件.
	 */
	private static Notification fails(String id, String url) {
		SoftInfoBean bean = new SoftInfoBean();
		bean.setSoftId(id);
		bean.setFileName("missing.apk");
		bean.setDownLoadUrl(url);
		return download(DownloadService.class, new Intent().putExtra("bean", bean), Integer.parseInt(id), "文件");
	}

	@Test
	public void aFailedOrBrokenDownloadOrOneWithoutStorageNotifies() throws Exception {
		// Download from a url the server fails on must report 下载失败！.
		Notification notification = fails("77", "http://book.example/gapi/json/down.aspx?softid=77");
		assertEquals("下载失败！", notification.extras.getCharSequence(Notification.EXTRA_TEXT));

		// This socket promises 20000 bytes, sends 5000, waits 300 ms and closes with linger 0, so
		// the client sees a reset mid-body.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket socket = server.accept()) {
				socket.getInputStream().read(new byte[4096]);
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 20000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.write(new byte[5000]);
				out.flush();
				Thread.sleep(300);
				// the connection drops part way: closed with a reset
				socket.setSoLinger(true, 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		fails("78", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort() + "/a.apk");
		server.close();

		// With storage reported removed the service must still notify instead of saving.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		fails("79", "http://book.example/gapi/json/down.aspx?softid=1");
	}

	@Test
	public void withoutTheAddressFileTheListIsEmpty() {
		// No launch has run here, so the list has no entries.
		SoftListActivity activity = start(SoftListActivity.class, new Intent());
		assertEquals(0, ((ListView) activity.findViewById(R.id.soft_list)).getAdapter().getCount());
	}
}
