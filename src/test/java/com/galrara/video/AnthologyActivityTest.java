/*
 * Robolectric tests that start AnthologyActivity with a cover id through AppTest's start helper,
 * wait until the detail data arrives, then check the text shown, the episode popup and the intents
 * the screen sends. askedOnMainThread is asserted false for the "cover_kt01a" and "geturl"
 * requests, and next and awaitNext read the intent the activity starts.
 */
package com.galrara.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galrara.video.bean.HistoryBean;
import com.norsatec.video.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AnthologyActivityTest extends AppTest {

	/**
	 * AnthologyActivity reads the cover id under the key "covrtId", the same key MainActivity
	 * uses.
	 */
	private AnthologyActivity open(String coverId) {
		return start(AnthologyActivity.class, new Intent().putExtra("covrtId", coverId));
	}

	private String text(AnthologyActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCoverAndPlaysAnEpisode() {
		final AnthologyActivity activity = open("kt01a");
		// The title stays empty until the data arrives, so waiting on its length ensures the
		// fields below are filled.
		waitFor(() -> text(activity, R.id.title).length() > 0);
		assertEquals("长河岁月", text(activity, R.id.title));
		assertEquals("导演：王导", text(activity, R.id.directors));
		assertEquals("主演：陈一,林二", text(activity, R.id.actors));
		assertEquals("集数：5集", text(activity, R.id.duration));
		assertEquals("8.4", text(activity, R.id.score));
		// A score of 8.4 on the five-star bar is 8.4 / 2 = 4.2 stars, checked within 0.05.
		assertEquals(4.2f, ((RatingBar) activity.findViewById(R.id.starlevel)).getRating(), 0.05);
		assertNotNull(((ImageView) activity.findViewById(R.id.detail_img)).getDrawable());
		assertFalse(askedOnMainThread("cover_kt01a"));

		activity.findViewById(R.id.free_play).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView episodes = (GridView) popup.getContentView().findViewById(R.id.grid_play_num);
		assertEquals(5, episodes.getAdapter().getCount());
		// Position 1 is the second of the five episodes, so its play address, vid and episode
		// number all end in 2.
		View second = episodes.getAdapter().getView(1, null, episodes);
		second.findViewById(R.id.leve_tv).performClick();
		Intent play = awaitNext(activity);
		assertFalse(askedOnMainThread("geturl"));
		assertEquals("http://video.example/kt01a_2.mp4", play.getStringExtra("url"));
		HistoryBean bean = (HistoryBean) play.getSerializableExtra("bean");
		assertEquals("kt01a_2", bean.getPlayUrl());
		assertEquals("2", bean.getMovieAnth());
	}

	@Test
	public void theDirectorOpensAWebSearchThatTheWebScreenShows() {
		final AnthologyActivity activity = open("kt01a");
		waitFor(() -> text(activity, R.id.title).length() > 0);
		activity.findViewById(R.id.directors).performClick();
		Intent web = next(activity);
		assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The search word is URL-encoded at the end of the address.
		assertTrue(web.getStringExtra("url").endsWith("word=%E7%8E%8B%E5%AF%BC"));

		MyWebViewActivity page = start(MyWebViewActivity.class, web);
		WebView view = (WebView) page.findViewById(R.id.web);
		// The web screen must load exactly the url extra it was given.
		assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void anUnknownCoverShowsTheErrorText() {
		final AnthologyActivity activity = open("zz99z");
		// An unknown cover id makes the load fail, which shows load_fail and hides the content
		// view.
		waitFor(() -> activity.findViewById(R.id.load_fail).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.content_view).getVisibility());
	}
}
