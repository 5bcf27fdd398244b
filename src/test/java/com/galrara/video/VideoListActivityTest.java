/*
 * Checks the video list screen for a channel: it loads four items, keeps them after the newest
 * tab, and a row click looks up the play address off the main thread before opening PlayActivity
 * with the url and a history bean. A failed lookup shows a toast and opens nothing, and an unknown
 * id shows the error view.
 */
package com.galrara.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrara.video.bean.HistoryBean;
import com.galrara.video.bean.MovieDetailBean;
import com.norsatec.video.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VideoListActivityTest extends AppTest {

	@Test
	public void listsTheNewestVideosAndARowPlaysItsAddress() {
		VideoListActivity activity = start(VideoListActivity.class, channel("新闻", "106"));
		final ListView list = (ListView) activity.findViewById(R.id.cate_list);
		waitFor(() -> list.getCount() == 4);
		assertEquals("新闻", ((TextView) activity.findViewById(R.id.title)).getText());
		assertEquals("社区图书馆开放", ((MovieDetailBean) list.getAdapter().getItem(0)).getMovieTitle());

		// The count is already 4, so this wait passes after one idle and only confirms the list
		// still holds 4 rows.
		activity.findViewById(R.id.new_radio).performClick();
		waitFor(() -> list.getCount() == 4);

		list.performItemClick(null, 0, 0);
		Intent play = awaitNext(activity);
		assertFalse(askedOnMainThread("geturl"));
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// The row's vid nw1004 becomes the url's file name and the bean's playUrl, and its title
		// the movie name.
		assertEquals("http://video.example/nw1004.mp4", play.getStringExtra("url"));
		HistoryBean bean = (HistoryBean) play.getSerializableExtra("bean");
		assertEquals("nw1004", bean.getPlayUrl());
		assertEquals("社区图书馆开放", bean.getMovieName());
	}

	@Test
	public void aRowWhoseAddressIsNotFoundSaysSo() {
		VideoListActivity activity = start(VideoListActivity.class, channel("新闻", "106"));
		final ListView list = (ListView) activity.findViewById(R.id.cate_list);
		waitFor(() -> list.getCount() == 4);
		// The server goes down after the list loads, so only the address lookup fails.
		serverDown();
		list.performItemClick(null, 0, 0);
		waitFor(() -> "地址加载失败，请重试...".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(activity));
	}

	@Test
	public void anUnknownIdShowsTheErrorView() {
		// Id 105 must show the error view with the spinner hidden.
		final VideoListActivity activity = start(VideoListActivity.class, channel("电视直播", "105"));
		waitFor(() -> activity.findViewById(R.id.load_error).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
	}
}
