package com.galrara.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrara.video.bean.SoftInfoBean;
import com.galrara.video.service.DownloadService;
import com.norsatec.video.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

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
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		download(DownloadService.class, start, 1, "下载完成，");
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertTrue(file.getPath().endsWith("/download/notes.apk"));
		assertEquals(20000, file.length());
	}

	@Test
	public void aFailedDownloadNotifies() {
		SoftInfoBean bean = new SoftInfoBean();
		bean.setSoftId("77");
		bean.setFileName("missing.apk");
		bean.setDownLoadUrl("http://book.example/gapi/json/down.aspx?softid=77");
		Notification notification = download(DownloadService.class,
				new Intent().putExtra("bean", bean), 77, "文件");
		assertEquals("下载失败！", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void withoutTheAddressFileTheListIsEmpty() {
		SoftListActivity activity = start(SoftListActivity.class, new Intent());
		assertEquals(0, ((ListView) activity.findViewById(R.id.soft_list)).getAdapter().getCount());
	}
}
