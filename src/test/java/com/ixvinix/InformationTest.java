/*
 * Tests the information list reached from the user center. Its two tabs load the yagb lists for
 * types 5 and 4, a pull-down reloads, a row opens its detail, and a scroll load adds no duplicate
 * rows. API titles are compared in order with titles read from the rows. Helpers come from
 * UserTest and NearbyTest, and the last test calls the private loader by reflection.
 */
package com.ixvinix;

import static com.ixvinix.UserTest.cell;
import static com.ixvinix.UserTest.open;
import static com.ixvinix.UserTest.rows;
import static com.ixvinix.UserTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinix.view.NewDataToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** UserCenter → 个人信息: two tabs, pull-down refresh, detail screen. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest extends ServerTest {

	/**
	 * Titles from an API info array, in server order.
	 */
	static List<String> titles(JSONArray a) throws Exception {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i).getString("title"));
		return l;
	}

	static List<String> titles(ListView lv) {
		List<String> l = new ArrayList<String>();
		// Reads the title cell of each row, up to the count that UserTest.rows gives.
		for (int i = 0; i < rows(lv).getCount(); i++)
			l.add(cell(lv, i, R.id.information_item_title));
		return l;
	}

	static void touch(ListView lv, int action, int y) {
		// The event is passed straight to the list's onTouchEvent and then recycled.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
		lv.onTouchEvent(e);
		e.recycle();
	}

	@Test
	public void tabsRefreshAndDetail() throws Exception {
		UserTest.saveSession("zhangsan");
		Activity list = open(open(UserTest.home(), R.id.main_head_usercenter), R.id.user_center_information);
		assertTrue(list instanceof InformationListActivity);
		ListView lv = (ListView) list.findViewById(R.id.information_list_listview);
		List<String> news = titles(get("c=yagb&a=lists&types=5").getJSONArray("info"));
		// The news list must not be empty, or an empty screen would match it.
		assertTrue(waitFor(() -> !news.isEmpty() && titles(lv).equals(news)));

		list.findViewById(R.id.information_list_public).performClick();
		JSONArray pub = get("c=yagb&a=lists&types=4").getJSONArray("info");
		assertTrue(waitFor(() -> titles(lv).equals(titles(pub))));

		// pull down and let go: the tab reloads, nothing new
		touch(lv, MotionEvent.ACTION_DOWN, 0);
		// Ten moves of 100 px pull the list down to y 1000 before the release.
		for (int y = 100; y <= 1000; y += 100)
			touch(lv, MotionEvent.ACTION_MOVE, y);
		touch(lv, MotionEvent.ACTION_UP, 1000);
		// A reload with nothing new shows a NewDataToast with the none message, and the rows stay
		// those of the public tab.
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() instanceof NewDataToast));
		Toast t = ShadowToast.getLatestToast();
		assertEquals(list.getString(R.string.new_data_toast_none),
				((TextView) t.getView().findViewById(R.id.new_data_toast_message)).getText().toString());
		assertEquals(titles(pub), titles(lv));

		int k = 0;
		// Finds the first row with a picture; the loop runs past the end if no row has one.
		while (pub.getJSONObject(k).getString("pic").isEmpty())
			k++;
		JSONObject row = pub.getJSONObject(k);
		// Position k + 1 is used because one view precedes the rows.
		lv.performItemClick(null, k + 1, 0);
		Activity detail = UserTest.start(shadowOf(list).getNextStartedActivity());
		assertTrue(detail instanceof InformationDetailActivity);
		assertEquals(row.getString("title"), text(detail, R.id.information_detail_title1));
		String body = cell(lv, k, R.id.information_item_content);
		// The row's content must be non-empty with no < left, and the detail must show the same
		// string.
		assertTrue(body, !body.isEmpty() && !body.contains("<"));
		assertEquals(body, text(detail, R.id.information_detail_content));
		ImageView pic = (ImageView) detail.findViewById(R.id.information_detail_pic);
		// The picture must be shown from HOST plus the row's pic path.
		assertTrue(waitFor(UserTest.shows(pic, UserTest.HOST + row.getString("pic"))));
	}

	/** A scroll load that brings back rows already shown adds none of them again. */
	@Test
	public void scrollLoadAddsOnlyNewRows() throws Exception {
		InformationListActivity a = Robolectric.buildActivity(InformationListActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.information_list_listview);
		List<String> news = titles(get("c=yagb&a=lists&types=5").getJSONArray("info"));
		assertTrue(waitFor(() -> titles(lv).equals(news)));
		Object first = NearbyTest.field(a, "informationList");
		// Called with (5, 0, 3, false), where 3 is the scroll load named in the note. The reply is
		// the first page, so every row is a repeat.
		Method load = InformationListActivity.class.getDeclaredMethod("getInformationHandle", int.class, int.class, int.class, boolean.class);
		load.setAccessible(true);
		load.invoke(a, 5, 0, 3, false); // action 3 (scroll load) answered with the first page
		// A new informationList object marks that the load finished, and the titles must still
		// equal the first page.
		assertTrue(waitFor(() -> NearbyTest.field(a, "informationList") != first));
		assertEquals(news, titles(lv));
	}
}
