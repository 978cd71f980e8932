/*
 * Robolectric tests for the footprint screen (own posts and cover picture), its post record screen
 * and the publish screen, reusing CityTest's helpers. Pictures are supplied by answering the
 * chooser intent, either with a real PNG file written through ImageIO or with a content Uri backed
 * by a registered stream. Results are checked both on screen and through the wdzj and tclh APIs,
 * so the server state must match what the UI claims.
 */
package com.ixvinix;

import static com.ixvinix.CityTest.head;
import static com.ixvinix.CityTest.home;
import static com.ixvinix.CityTest.open;
import static com.ixvinix.CityTest.post;
import static com.ixvinix.CityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvinix.bean.CitySameObj;
import com.ixvinix.view.PullToRefreshView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My footprints and cover, own post record, publish a post. */
@RunWith(RobolectricTestRunner.class)
public class FootprintTest extends ServerTest {

	/** Picks "from album" in the screen's picture dialog and returns a small real PNG as the album does. */
	static void pickPicture(Activity a) throws Exception {
		// Item 0 of the latest dialog is the album choice, so the caller's click must already have
		// opened the dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		File png = File.createTempFile("pic", ".png");
		// A real 40×30 RGB image, so the file decodes as PNG.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		// A file Uri carries a file path. coverWithoutFilePathIsNotTheEarlierPicture contrasts
		// this case with a content Uri.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	/**
	 * Opens footprints from the home footer as u and waits for n post rows; n is 0 for a user with
	 * no posts.
	 */
	static MyFootprintActivity footprints(JSONObject u, int n) throws Exception {
		MyFootprintActivity f = open(home(u), R.id.home_footer_footmark_text, MyFootprintActivity.class);
		ListView list = (ListView) f.findViewById(R.id.thlh_list);
		assertTrue(waitFor(() -> rows(list) == n));
		return f;
	}

	@Test
	public void footprintsShowOwnPostsAndChangeCover() throws Exception {
		JSONObject u = newUser(), other = newUser();
		post(u, "我的一");
		post(other, "别人的");
		post(u, "我的二");
		MyFootprintActivity f = footprints(u, 2);
		ListView list = (ListView) f.findViewById(R.id.thlh_list);
		// Item 0 is the header, so posts start at 1, newest first, and the other user's post is
		// absent.
		assertEquals("我的二", ((CitySameObj) list.getAdapter().getItem(1)).content);
		assertEquals("我的一", ((CitySameObj) list.getAdapter().getItem(2)).content);
		assertEquals(u.getString("name"), head(list, R.id.myfp_head_name));

		// The cover image lives in the header view, and clicking it opens the dialog that
		// pickPicture answers.
		list.getAdapter().getView(0, null, list).findViewById(R.id.myfp_head_imgbig).performClick();
		pickPicture(f);
		assertTrue(waitFor(() -> "更换背景成功！".equals(ShadowToast.getTextOfLatestToast())));
		// The server's ps field must now hold an uploaded png path.
		String ps = api("c", "wdzj", "a", "lists", "uid", u.getString("uid"), "token", u.getString("token")).getString("ps");
		assertTrue(ps, ps.startsWith("uploads/") && ps.endsWith(".png"));

		// Row 1's pljilu view opens the record screen for that post, passing it as the citySameObj
		// extra.
		list.getAdapter().getView(1, null, list).findViewById(R.id.tclh_item_pljilu).performClick();
		Intent i = shadowOf(f).getNextStartedActivity();
		assertEquals(MyFootPointJiluActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("我的二", ((CitySameObj) i.getSerializableExtra("citySameObj")).content);
		f.findViewById(R.id.myfoot_writer).performClick();
		assertEquals(CitySameH_SendActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}

	/** A picture the album gives with no file path does not upload the picture picked before it. */
	@Test
	public void coverWithoutFilePathIsNotTheEarlierPicture() throws Exception {
		JSONObject u = newUser();
		// A new user has no posts, so only the header is present.
		MyFootprintActivity f = footprints(u, 0);
		ListView list = (ListView) f.findViewById(R.id.thlh_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.myfp_head_imgbig).performClick();
		pickPicture(f);
		assertTrue(waitFor(() -> "更换背景成功！".equals(ShadowToast.getTextOfLatestToast())));
		// ps after the first, file-backed upload. It must be unchanged after the second pick.
		String ps = api("c", "wdzj", "a", "lists", "uid", u.getString("uid"), "token", u.getString("token")).getString("ps");

		list.getAdapter().getView(0, null, list).findViewById(R.id.myfp_head_imgbig).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "png", png);
		// A content Uri with no file behind it. The stream registered on the resolver holds valid
		// 50×50 PNG bytes, so only the missing path differs from the first pick.
		Uri cloud = Uri.parse("content://cloud.photos/1");
		shadowOf(f.getContentResolver()).registerInputStream(cloud, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(cloud));
		// The failure toast is expected, and ps must still be the first upload, so the earlier
		// picture was not sent again.
		assertTrue(waitFor(() -> "更换背景失败！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(ps, api("c", "wdzj", "a", "lists", "uid", u.getString("uid"), "token", u.getString("token")).getString("ps"));
	}

	/** A pull-down refresh the server refuses folds the header back. */
	@Test
	public void refusedRefreshFoldsHeader() throws Exception {
		JSONObject u = newUser();
		post(u, "一");
		MyFootprintActivity f = footprints(u, 1);
		// Logging out through the API ends the token the screen still holds, so the next refresh
		// is refused.
		api("c", "user", "a", "logout", "uid", u.getString("uid"), "token", u.getString("token"));
		PullToRefreshView pv = (PullToRefreshView) f.findViewById(R.id.tclh_pullToRefresh);
		CityTest.drag(pv, 600);
		// A negative scrollY means the header is pulled open.
		assertTrue(pv.getScrollY() < 0);
		// The same call made directly gives the refusal message that the screen must show as a
		// toast.
		String refused = api("c", "wdzj", "a", "lists", "uid", u.getString("uid"), "token", u.getString("token")).getString("info");
		assertTrue(waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
		// After the refusal the header must be folded back to scroll 0.
		assertEquals(0, pv.getScrollY());
	}

	@Test
	public void recordLikesAndComments() throws Exception {
		JSONObject u = newUser();
		post(u, "记录");
		MyFootprintActivity f = footprints(u, 1);
		ListView fl = (ListView) f.findViewById(R.id.thlh_list);
		// The header is position 0, so the only post is row 1.
		fl.getAdapter().getView(1, null, fl).findViewById(R.id.tclh_item_pljilu).performClick();
		MyFootPointJiluActivity r = Robolectric.buildActivity(MyFootPointJiluActivity.class,
				shadowOf(f).getNextStartedActivity()).setup().get();
		ListView list = (ListView) r.findViewById(R.id.thlhjl_list);
		assertEquals("我的足迹记录", CityTest.text(r, R.id.tclhjl_jl_title));
		assertEquals("记录", head(list, R.id.tclh_item_title));

		r.findViewById(R.id.tclhjl_zan).performClick();
		assertTrue(waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		r.findViewById(R.id.tclhjl_zan).performClick();
		assertTrue(waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast())));
		r.findViewById(R.id.tclhjl_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.tclhjl_edit)).setText("留个脚印");
		r.findViewById(R.id.tclhjl_send).performClick();
		assertTrue(waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));

		// reopened, the record shows the like and the comment
		r = Robolectric.buildActivity(MyFootPointJiluActivity.class, r.getIntent()).setup().get();
		// A new instance built from the same intent loads from the server, so the like and the
		// comment must have been stored, not only shown.
		ListView list2 = (ListView) r.findViewById(R.id.thlhjl_list);
		assertTrue(waitFor(() -> rows(list2) == 1));
		assertEquals(u.getString("name"), head(list2, R.id.tclh_item_zanText));
	}

	@Test
	public void publishedPostShowsOnFootprints() throws Exception {
		JSONObject u = newUser();
		post(u, "旧的");
		MyFootprintActivity f = footprints(u, 1);
		f.findViewById(R.id.myfoot_writer).performClick();
		Intent si = shadowOf(f).getNextStartedActivity();
		CitySameH_SendActivity s = Robolectric.buildActivity(CitySameH_SendActivity.class, si).setup().get();
		s.findViewById(R.id.tclh_send_sendbtn).performClick();
		// The empty-content toast appears without waiting.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		String text = "发布" + System.nanoTime();
		((EditText) s.findViewById(R.id.tclh_send_edit)).setText(text);
		((EditText) s.findViewById(R.id.tclh_relatop_writeraddress)).setText("延安市宝塔区");
		// The add-image area opens the same picture dialog as the cover. The preview gets a
		// drawable once the picked file is loaded.
		s.findViewById(R.id.tclh_send_addimglinear).performClick();
		pickPicture(s);
		ImageView preview = (ImageView) s.findViewById(R.id.tclh_send_defaultimg);
		assertTrue(waitFor(() -> preview.getDrawable() != null));
		s.findViewById(R.id.tclh_send_sendbtn).performClick();
		// On success the send screen finishes itself, and its toast says 发布成功！.
		assertTrue(waitFor(s::isFinishing));
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

		// The send screen's result is handed back to footprints by hand. The list must then reload
		// to two rows with the new post at row 1.
		shadowOf(f).receiveResult(si, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		ListView list = (ListView) f.findViewById(R.id.thlh_list);
		assertTrue(waitFor(() -> rows(list) == 2));
		CitySameObj p = (CitySameObj) list.getAdapter().getItem(1);
		assertEquals(text, p.content);
		assertEquals("延安市宝塔区", p.address);
		// The new post keeps its address and an uploaded picture path.
		assertTrue(p.imgUrl, p.imgUrl.startsWith("uploads/"));
	}

	@Test
	public void footprintsAndPublishNeedLogin() throws Exception {
		// With no saved session, footprints shows the login toast. The publish screen still opens
		// but refuses to send with 请登录！.
		MyFootprintActivity f = open(HomeTest.launch(), R.id.home_footer_footmark_text, MyFootprintActivity.class);
		assertEquals("请先登录后再操作", ShadowToast.getTextOfLatestToast());
		CitySameH_SendActivity s = open(f, R.id.myfoot_writer, CitySameH_SendActivity.class);
		((EditText) s.findViewById(R.id.tclh_send_edit)).setText("无登录");
		s.findViewById(R.id.tclh_send_sendbtn).performClick();
		assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
	}
}
