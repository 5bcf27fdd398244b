/*
 * Drives the category list screen: each test opens it for a channel, waits for its worker to fill
 * the list, then scrolls, taps or filters and checks the row count, the views shown and the
 * addresses recorded by the proxy. The list field is set by open and read by name and scrollToEnd,
 * so open must run first in each test. For channel 101 the tests expect 24 rows after the first
 * load and 30 after one scroll to the end.
 */
package com.galrara.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galrara.video.bean.MovieDetailBean;
import com.norsatec.video.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CategoryListActivityTest extends AppTest {

	private ListView list;

	/**
	 * launch runs first so the files the splash writes exist before the list screen starts with a
	 * channel intent.
	 */
	private CategoryListActivity open(String title, String listId) {
		launch();
		CategoryListActivity activity = start(CategoryListActivity.class, channel(title, listId));
		list = (ListView) activity.findViewById(R.id.cate_list);
		return activity;
	}

	/**
	 * The cast assumes the adapter holds MovieDetailBean items.
	 */
	private String name(int position) {
		return ((MovieDetailBean) list.getAdapter().getItem(position)).getMovieName();
	}

	/**
	 * Selecting the last row is how these tests reach the bottom, which they expect to trigger the
	 * next page.
	 */
	private void scrollToEnd() {
		list.setSelection(list.getCount() - 1);
	}

	@Test
	public void loadsPagesAsTheListIsScrolledAndARowOpensTheDetail() {
		CategoryListActivity activity = open("电影", "101");
		waitFor(() -> list.getCount() == 24);
		assertEquals("电影", ((TextView) activity.findViewById(R.id.title)).getText());
		assertEquals("星光侠", name(0));
		scrollToEnd();
		waitFor(() -> list.getCount() == 30);
		assertEquals("星光侠", name(0));
		scrollToEnd();
		// waitFor with a condition that is already true idles the main looper once, so callbacks
		// from the third scroll run before the checks.
		waitFor(() -> true);
		assertEquals(View.GONE, activity.findViewById(R.id.load_view).getVisibility());
		// The requests list covers everything since setup, so this holds across all three scrolls.
		assertFalse(requests.stream().anyMatch(r -> r.contains("page=2")));

		// Row 29, the last of the 30, must open the anthology screen with that row's cover id
		// under the key covrtId.
		list.performItemClick(null, 29, 29);
		Intent detail = next(activity);
		assertEquals(AnthologyActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((MovieDetailBean) list.getAdapter().getItem(29)).getCoverId(),
				detail.getStringExtra("covrtId"));
	}

	@Test
	public void newestReloadsTheFirstPageInTheOtherOrder() {
		CategoryListActivity activity = open("电影", "101");
		waitFor(() -> list.getCount() == 24);
		scrollToEnd();
		waitFor(() -> list.getCount() == 30);
		// The count is already 30 here, so the wait relies on the first name changing to 星云密码 to
		// prove the reload; scrolling again must reach 30, showing paging restarted.
		activity.findViewById(R.id.new_radio).performClick();
		waitFor(() -> list.getCount() >= 24 && "星云密码".equals(name(0)));
		scrollToEnd();
		waitFor(() -> list.getCount() == 30);
	}

	@Test
	public void theFilterPopupQueriesTheChosenAreaFromTheFirstPage() {
		CategoryListActivity activity = open("电影", "101");
		waitFor(() -> list.getCount() == 24);
		activity.findViewById(R.id.check_btn).performClick();
		// The popup is fetched as the latest popup window Robolectric recorded for the
		// application.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView areas = (GridView) popup.getContentView().findViewById(R.id.by_cate);
		assertEquals("美国", ((TextView) areas.getAdapter().getView(2, null, areas)
				.findViewById(R.id.tv)).getText());
		// Picking position 2 (美国) must close the popup and leave only the 6 rows returned for that
		// area.
		areas.performItemClick(null, 2, 2);
		assertTrue(!popup.isShowing());
		waitFor(() -> list.getCount() == 6);
	}

	@Test
	public void anAreaChosenWhileTheFirstPageLoadsShowsOnlyThatArea() {
		CategoryListActivity activity = open("电影", "101");
		// The area is picked before the first page arrives; the extra idle and the recheck of 6
		// show a late first page neither replaces nor extends the filtered list.
		activity.findViewById(R.id.check_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView areas = (GridView) popup.getContentView().findViewById(R.id.by_cate);
		areas.performItemClick(null, 2, 2);
		waitFor(() -> list.getCount() == 6);
		waitFor(() -> true);
		assertEquals(6, list.getCount());
	}

	@Test
	public void scoresShowAsHalfAsManyStarsAndZeroHidesThem() {
		open("电视剧", "102");
		waitFor(() -> list.getCount() == 4);
		// For each of the 4 rows, "0.0" hides both stars and text; otherwise "8.4" gives 4.2 stars
		// (within 0.05) and "8.4分", since Float.parseFloat("8.4") + "分" yields that text.
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			RatingBar stars = (RatingBar) row.findViewById(R.id.starlevel);
			String score = ((MovieDetailBean) list.getAdapter().getItem(i)).getScore();
			if ("0.0".equals(score)) {
				assertEquals(View.GONE, stars.getVisibility());
				assertEquals(View.GONE, row.findViewById(R.id.score).getVisibility());
			} else {
				assertEquals(Float.parseFloat(score) / 2, stars.getRating(), 0.05);
				assertEquals(Float.parseFloat(score) + "分",
						((TextView) row.findViewById(R.id.score)).getText().toString());
			}
		}
	}

	@Test
	public void aShortListStopsPaging() {
		// Channel 102 returns only 4 rows, so reaching the end must load nothing and leave the
		// load view hidden.
		CategoryListActivity activity = open("电视剧", "102");
		waitFor(() -> list.getCount() == 4);
		scrollToEnd();
		waitFor(() -> true);
		assertEquals(View.GONE, activity.findViewById(R.id.load_view).getVisibility());
		assertEquals(4, list.getCount());
	}

	@Test
	public void anUnknownIdOrAFailedLoadShowsTheErrorView() {
		CategoryListActivity unknown = open("电视直播", "105");
		waitFor(() -> unknown.findViewById(R.id.load_error).getVisibility() == View.VISIBLE);
		// serverDown moves the proxy port to 9, so the second screen's load fails and must hide
		// its spinner.
		serverDown();
		CategoryListActivity failed = start(CategoryListActivity.class, channel("电影", "101"));
		waitFor(() -> failed.findViewById(R.id.load_error).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, failed.findViewById(R.id.loading).getVisibility());
	}
}
