/*
 * Exercises the home screen opened with the intent the splash sends: it waits for the channel grid
 * to fill from the server, then clicks channels, header pictures and tabs and checks which screen
 * each starts. channelButton finds a channel by its text, so the tests do not depend on grid
 * order.
 */
package com.galrara.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.galrara.video.bean.MovieTypeBean;
import com.norsatec.video.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	/**
	 * Builds each cell through the adapter and throws AssertionError naming the title when none
	 * matches.
	 */
	private Button channelButton(GridView grid, String title) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Button button = (Button) grid.getAdapter().getView(i, null, grid);
			if (title.equals(button.getText().toString())) {
				return button;
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void showsTheChannelsAndHeaderPicturesAndOpensEachKindOfList() {
		MainActivity main = start(MainActivity.class, launch());
		final GridView grid = (GridView) main.findViewById(R.id.cate_gridView);
		// The adapter is set only after the catalog loads, so the test waits for it.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(8, grid.getAdapter().getCount());
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.imgs_vf);
		assertEquals(3, flipper.getChildCount());

		// Different channels open different list screens: 电影 the category list, 新闻 the video list
		// with id 106.
		channelButton(grid, "电影").performClick();
		assertEquals(CategoryListActivity.class.getName(), next(main).getComponent().getClassName());
		channelButton(grid, "新闻").performClick();
		Intent news = next(main);
		assertEquals(VideoListActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("106", ((MovieTypeBean) news.getSerializableExtra("bean")).getMovieListId());

		// The first header picture opens a detail with cover id af01k.
		flipper.getChildAt(0).performClick();
		assertEquals("af01k", next(main).getStringExtra("covrtId"));
	}

	@Test
	public void theTabsOpenHistorySearchAndTheSoftwareShownWhenTheFlagIsZero() {
		MainActivity main = start(MainActivity.class, launch());
		View record = main.findViewById(R.id.record);
		assertEquals(View.VISIBLE, record.getVisibility());
		main.findViewById(R.id.history).performClick();
		assertEquals(HistoryActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.search).performClick();
		assertEquals(SearchActivity.class.getName(), next(main).getComponent().getClassName());
		record.performClick();
		assertEquals(SoftListActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void withoutTheCatalogShowsAMessageAndAnEmptyGrid() {
		// launch runs before serverDown so only the catalog fetch fails; the grid still gets an
		// adapter, with no rows, and a toast says so.
		launch();
		serverDown();
		MainActivity main = start(MainActivity.class, new Intent());
		final GridView grid = (GridView) main.findViewById(R.id.cate_gridView);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitClosesEveryOpenScreen() {
		MainActivity main = start(MainActivity.class, launch());
		SearchActivity search = start(SearchActivity.class, new Intent());
		// Menu.FIRST must finish a separately started SearchActivity too, not only the home
		// screen.
		main.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		assertTrue(main.isFinishing());
		assertTrue(search.isFinishing());
	}
}
