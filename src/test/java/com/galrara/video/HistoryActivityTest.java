/*
 * Checks the history screen against records written by starting PlayActivity: with none it shows
 * the no-record text, and after two plays it lists both, plays a row and deletes one only on the
 * dialog's positive button. Records live in the app database, which the test reads back through
 * DBHelper.
 */
package com.galrara.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrara.video.db.DBHelper;
import com.norsatec.video.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HistoryActivityTest extends AppTest {

	@Test
	public void withoutRecordsShowsTheNoRecordText() {
		HistoryActivity activity = start(HistoryActivity.class, new Intent());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_tv).getVisibility());
	}

	@Test
	public void listsPlayedItemsPlaysOneAndDeletesAfterConfirmation() {
		// Two different vids give two rows; position 1 holds the kt01a_3 play, as the url checked
		// below shows.
		start(PlayActivity.class, PlayActivityTest.play("kt01a_1"));
		start(PlayActivity.class, PlayActivityTest.play("kt01a_3"));
		HistoryActivity activity = start(HistoryActivity.class, new Intent());
		ListView list = (ListView) activity.findViewById(R.id.history_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("长河岁月", ((TextView) row.findViewById(R.id.history_name)).getText());

		list.performItemClick(row, 1, 1);
		Intent play = awaitNext(activity);
		// The address lookup must run off the main thread; askedOnMainThread reads the proxy log.
		assertFalse(askedOnMainThread("geturl"));
		assertEquals("http://video.example/kt01a_3.mp4", play.getStringExtra("url"));

		row.findViewById(R.id.button_deleted).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button must leave both rows; idling lets the dialog's handlers run first.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());

		row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.button_deleted).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// The positive button must remove the record from the database as well as from the
		// adapter.
		DBHelper db = new DBHelper(activity);
		assertEquals(1, db.getHistoryList().size());
		db.closeDB();
	}
}
