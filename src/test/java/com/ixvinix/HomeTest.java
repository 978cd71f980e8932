/*
 * Checks that the manifest's launcher activity is the home screen under the AppContext
 * application, that it fills its weather strip, and that each tile starts its own screen. launch
 * is shared with other tests to start the app as a user would.
 */
package com.ixvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.tool.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app starts from its manifest's launcher, and the home screen fills its weather strip. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

	static Activity launch() throws Exception {
		// Resolving the launcher through the package manager tests the manifest rather than a
		// fixed class; get(0) fails if no launcher is declared.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ixvinix");
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> c = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
		// Built with the MAIN intent and taken through setup.
		return Robolectric.buildActivity(c, main).setup().get();
	}

	@Test
	public void launchShowsHomeAndWeather() throws Exception {
		Activity home = launch();
		assertTrue(home instanceof HomeActivity);
		assertTrue(home.getApplication() instanceof AppContext);
		final TextView temp = (TextView) home.findViewById(R.id.home_weatrher_temp);
		final TextView weather = (TextView) home.findViewById(R.id.home_weatrher);
		// The weather text and a temperature containing ℃ must appear, then the icon once its
		// image is set.
		assertTrue(waitFor(() -> weather.getText().length() > 0 && temp.getText().toString().contains("℃")));
		ImageView icon = (ImageView) home.findViewById(R.id.home_weatrher_pic);
		assertTrue(waitFor(() -> icon.getDrawable() != null));

		// A first back press only warns with a toast, and the activity must not finish.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		Activity home = launch();
		// tiles and screens are parallel arrays in which tiles[i] must start screens[i]. Keep them
		// the same length and order.
		int[] tiles = { R.id.home_ticket_lay, R.id.home_miss_lay, R.id.home_line_lay, R.id.home_mate_lay,
				R.id.home_citywide_lay, R.id.home_snack_lay, R.id.home_footer_broadcast_text,
				R.id.home_traffic_text, R.id.home_tips_text, R.id.home_dresser_text };
		Class<?>[] screens = { TicketHomeActivity.class, MissListActivity.class, LineListActivity.class,
				TogetherTravelActivity.class, CitySameHappyActivity.class, SpecialltyBreadActivity.class,
				BroadcastingActivity.class, TrafficeActivity.class, TravelActivity.class, StaggeredGridActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			// Each click's intent is consumed in the same pass, so a tile that starts nothing
			// fails on getComponent.
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
