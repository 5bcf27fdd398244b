/*
 * Tests how MyJSONUtil reads the push list, the software list and the offer flag, and how DBHelper
 * stores them. With the server up there are two push beans, three soft entries and the flag "0".
 * After serverDown() the bean list is null and the flag reads "1". The database test round-trips
 * the push settings and soft rows, then watches updatePushStatu move one row from status 0 to
 * status 1.
 */
package com.yz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galrara.video.AppTest;
import com.yz.bean.ExtendBean;
import com.yz.bean.SoftBean;
import com.yz.db.DBHelper;
import com.yz.utils.MyJSONUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PushTest extends AppTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void readsThePushListTheSoftwareAndTheOfferFlag() {
		ExtendBean push = MyJSONUtil.getPushList(context);
		assertEquals(24, push.getEveryTime());
		assertEquals(2, push.getEveryCount());
		assertEquals("精品推荐", push.getPushTitle());
		assertEquals(2, push.getBeans().size());
		SoftBean first = push.getBeans().get(0);
		assertEquals(1572864, first.getSize());
		assertEquals("com.example.reader", first.getSoftPackage());
		assertEquals(2, first.getImageList().size());
		// A push entry without pictures gives a null list, not an empty one, so callers must check
		// for null.
		assertNull(push.getBeans().get(1).getImageList());

		List<SoftBean> soft = MyJSONUtil.getSoftList(context);
		assertEquals(3, soft.size());
		assertEquals("便签本", soft.get(0).getTitle());
		assertEquals("0", MyJSONUtil.getOfferOn(context));
	}

	@Test
	public void withoutTheServerThereIsNoPushAndTheOfferStaysOff() {
		serverDown();
		assertNull(MyJSONUtil.getPushList(context).getBeans());
		assertEquals("1", MyJSONUtil.getOfferOn(context));
	}

	@Test
	public void theDatabaseKeepsSettingsSoftRowsPicturesAndPushState() {
		DBHelper db = new DBHelper(context);
		ExtendBean settings = MyJSONUtil.getPushList(context);
		db.addPushInfo(settings);
		assertEquals("精品推荐", db.getPushInfo().getPushTitle());
		assertEquals(24, db.getPushInfo().getEveryTime());
		for (SoftBean bean : settings.getBeans()) {
			db.addSoftInfo(bean);
		}
		db.addImageInfo("http://img.example/push1a.png", 1);

		// With both rows at status 0, (0,0) returns 2 rows and (1,0) returns 1. After push 1 gets
		// status 1, (0,1) returns that row and (0,0) drops to 1.
		assertEquals(2, db.getSoftList(0, 0).size());
		assertEquals(1, db.getSoftList(1, 0).size());
		// The return value is the number of rows changed: 1 for the existing push id 1, and 0 for
		// the unknown id 99.
		assertEquals(1, db.updatePushStatu(1, 1));
		assertEquals(0, db.updatePushStatu(99, 1));
		List<SoftBean> pushed = db.getSoftList(0, 1);
		assertEquals(1, pushed.size());
		assertEquals(1, pushed.get(0).getPushId());
		assertEquals("阅读器", pushed.get(0).getTitle());
		assertEquals(1, db.getSoftList(0, 0).size());
		// Only push id 1 got an image row, so push id 2 has none.
		assertEquals(1, db.getImageList(1).size());
		assertEquals(0, db.getImageList(2).size());
		db.closeDB();
	}
}
