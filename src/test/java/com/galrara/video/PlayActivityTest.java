/*
 * Checks that PlayActivity plays the intent's url and stores one history row per vid. play builds
 * that intent and is also used by HistoryActivityTest to create records.
 */
package com.galrara.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.galrara.video.bean.HistoryBean;
import com.galrara.video.db.DBHelper;
import com.norsatec.video.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlayActivityTest extends AppTest {

	static Intent play(String vid) {
		HistoryBean bean = new HistoryBean();
		bean.setMovieName("长河岁月");
		bean.setMoviePic("http://img.example/cover_kt01a.png");
		bean.setMovieAnth("1");
		bean.setPlayUrl(vid);
		return new Intent().putExtra("url", "http://video.example/" + vid + ".mp4").putExtra("bean", bean);
	}

	@Test
	public void playsTheAddressAndRecordsOneHistoryEntryPerVid() {
		PlayActivity activity = start(PlayActivity.class, play("kt01a_1"));
		VideoView video = (VideoView) activity.findViewById(R.id.videoView);
		assertEquals("http://video.example/kt01a_1.mp4", shadowOf(video).getVideoURIString());
		// Repeating kt01a_1 then adding kt01a_2 leaves two rows, so a repeated vid is not stored
		// twice.
		start(PlayActivity.class, play("kt01a_1"));
		start(PlayActivity.class, play("kt01a_2"));

		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		assertEquals(2, db.getHistoryList().size());
		HistoryBean first = db.getHistoryList().get(0);
		assertEquals("kt01a_1", first.getPlayUrl());
		assertEquals("1", first.getMovieAnth());
		// Only the stored time's length, 16 characters, is checked, not its value.
		assertEquals(16, first.getTime().length());
		db.closeDB();
	}
}
