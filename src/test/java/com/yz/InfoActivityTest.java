/*
 * Robolectric test of InfoActivity, fed with the first entry of the push list. Its picture URLs
 * are stored in DBHelper, then the activity is started with the bean as the "softBean" extra. The
 * test checks the three texts and the picture shown, presses the download view, and follows the
 * started DownloadService until the install intent names the saved APK. Last, it presses the close
 * view, which finishes the activity.
 */
package com.yz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrara.video.AppTest;
import com.yz.activity.InfoActivity;
import com.yz.bean.SoftBean;
import com.yz.db.DBHelper;
import com.yz.service.DownloadService;
import com.yz.utils.MyJSONUtil;
import com.yz.utils.MyUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class InfoActivityTest extends AppTest {

	/**
	 * The activity's views carry small literal ids (2 to 6 and 10), so changing them breaks every
	 * lookup in this test.
	 */
	private String text(InfoActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePushedAppWithItsPicturesAndDownloadsIt() {
		Context context = RuntimeEnvironment.getApplication();
		SoftBean bean = MyJSONUtil.getPushList(context).getBeans().get(0);
		DBHelper db = new DBHelper(context);
		// Image rows are written before the activity starts, so they are already in the database
		// when it loads its pictures.
		for (String url : bean.getImageList()) {
			db.addImageInfo(url, bean.getPushId());
		}
		db.closeDB();

		InfoActivity activity = start(InfoActivity.class, new Intent().putExtra("softBean", bean));
		assertEquals("阅读器", text(activity, 2));
		assertEquals("版本：1.2    大小：1.50M", text(activity, 3));
		assertEquals("好用的电子书阅读器", text(activity, 4));
		// The shown picture is the second (last) URL's: its top-left pixel equals that image's,
		// and the next assertion shows the first image differs, so the match cannot be by chance.
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(5)).getDrawable()).getBitmap();
		int last = MyUtils.getHttpBitmap(bean.getImageList().get(1)).getPixel(0, 0);
		assertEquals(last, shown.getPixel(0, 0));
		assertNotEquals(MyUtils.getHttpBitmap(bean.getImageList().get(0)).getPixel(0, 0), last);
		assertNotNull(MyUtils.getAssetsImage(activity, "pic360.png"));

		activity.findViewById(6).performClick();
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		download(DownloadService.class, start, 1, "下载完成，");
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File file = new File(install.getData().getPath());
		// The file name is the bean's package, com.example.reader, plus ".apk".
		assertTrue(file.getPath().endsWith("/download/com.example.reader.apk"));
		// 1572864 bytes is 1.5 × 1024 × 1024, the same size the text above shows as "1.50M".
		assertEquals(1572864, file.length());

		activity.findViewById(10).performClick();
		assertTrue(activity.isFinishing());
	}
}
