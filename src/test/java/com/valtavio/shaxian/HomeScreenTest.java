/*
 * Robolectric tests that start MainActivity and check its start-up state. They check that the
 * guest list matches the backend's Guests table, that the home tiles are visible and that the
 * carousel advances. They also check the two ways back behaves: a first press only warns, a second
 * finishes, and with the side menu open it closes the menu instead.
 */
package com.valtavio.shaxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class HomeScreenTest extends AppTestBase {
	@Test
	public void openTheAppSeeTheDashboardAndExitWithBackTwice() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// the start-up load of all guests reached the stand-in
		assertEquals(backend.rows("Guests").size(), MainActivity.merchantsList.size());
		for (int id : new int[] { R.id.go_shitan, R.id.sxl, R.id.hyzx, R.id.wykd, R.id.wliaozhiton, R.id.es, R.id.gz,
				R.id.mq, R.id.tdian, R.id.btn_toggle_menu }) {
			assertTrue(main.findViewById(id).isShown());
		}
		ViewPager carousel = (ViewPager) main.findViewById(R.id.special_dinner_images_container);
		assertEquals(8, carousel.getAdapter().getCount());
		assertEquals(0, carousel.getCurrentItem());
		// Running the main looper just past three seconds must turn the carousel exactly one page,
		// from item 0 to item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, carousel.getCurrentItem());

		// The first back press only shows the exit toast; the activity finishes on the second
		// press.
		main.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backWithTheMenuOpenClosesTheMenuFirst() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// The toggle button opens the sliding menu, so the next back press is spent closing it
		// rather than finishing.
		click(main, R.id.btn_toggle_menu);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		main.onBackPressed();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertFalse(main.isFinishing());
	}
}
