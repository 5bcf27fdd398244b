/*
 * Covers searching: the search screen trims the keyword and refuses a blank one, and the result
 * screen shows the total in its title, loads pages of twenty, stops when a page is short or all
 * results are in, and shows the error view when the request fails. The search helper types a word,
 * clicks search and returns the next intent.
 */
package com.galrara.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrara.video.bean.MovieDetailBean;
import com.norsatec.video.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTest {

	/**
	 * Returns null when the click started no screen.
	 */
	private Intent search(String word) {
		SearchActivity activity = start(SearchActivity.class, new Intent());
		((EditText) activity.findViewById(R.id.search_edit)).setText(word);
		activity.findViewById(R.id.search_btn).performClick();
		return next(activity);
	}

	@Test
	public void anEmptyKeywordIsRefused() {
		// A keyword of only spaces is refused with a toast and opens nothing.
		assertNull(search("  "));
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsTheCountAndPagesOfTwentyAndARowOpensTheDetail() {
		// " 星 " is passed on trimmed to 星.
		Intent results = search(" 星 ");
		assertEquals("星", results.getStringExtra("word"));
		SearchListActivity activity = start(SearchListActivity.class, results);
		final TextView title = (TextView) activity.findViewById(R.id.title);
		final ListView list = (ListView) activity.findViewById(R.id.cate_list);
		// The first page holds 20 of 30; selecting row 19, the last loaded, brings the rest, and
		// selecting row 29 must load nothing more.
		waitFor(() -> list.getCount() == 20);
		assertEquals("共搜索到30条", title.getText().toString());
		list.setSelection(19);
		waitFor(() -> list.getCount() == 30);
		list.setSelection(29);
		waitFor(() -> true);
		assertEquals(View.GONE, activity.findViewById(R.id.load_view).getVisibility());
		assertFalse(requests.stream().anyMatch(r -> r.contains("mi_pagenum=2")));

		// Row 25 comes from the second page and still opens its own cover id.
		list.performItemClick(null, 25, 25);
		assertEquals(((MovieDetailBean) list.getAdapter().getItem(25)).getCoverId(),
				next(activity).getStringExtra("covrtId"));
	}

	@Test
	public void aResultShorterThanAPageStopsPaging() {
		// 长河 yields one result, shorter than a page, so selecting it starts no load.
		SearchListActivity activity = start(SearchListActivity.class, new Intent().putExtra("word", "长河"));
		final ListView list = (ListView) activity.findViewById(R.id.cate_list);
		waitFor(() -> list.getCount() == 1);
		assertEquals("共搜索到1条", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		list.setSelection(0);
		waitFor(() -> true);
		assertEquals(View.GONE, activity.findViewById(R.id.load_view).getVisibility());
	}

	@Test
	public void aFailedSearchShowsTheErrorViewAndNoResults() {
		// With the server down the title reports 0 and the error view shows.
		serverDown();
		SearchListActivity activity = start(SearchListActivity.class, new Intent().putExtra("word", "星"));
		final View error = activity.findViewById(R.id.load_error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("共搜索到0条", ((TextView) activity.findViewById(R.id.title)).getText().toString());
	}
}
