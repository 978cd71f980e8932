/*
 * Detail screen for a nearby place. The place comes from the de extra and is drawn into a list
 * header, while the place's reviews are fetched from the wdsb controller and fill the list below.
 * onCreate builds the UI before calling getData, because parsing writes into the adapter and
 * header views that initUI creates. Tapping the route row converts the place's coordinates to
 * microdegrees and opens the map screen.
 */
package com.ixvinix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinix.adapter.MySideMeiShiAdapter;
import com.ixvinix.bean.MySide;
import com.ixvinix.bean.MySideMeiShi;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的身边：地点详情。extras：de（MySide），type（0景点 1美食 2酒店 3娱乐）
 */
public class MySideMeshiActivity extends BaseActivity {

	/**
	 * Indexed by the type extra; 0 gives the first title and 3 the last.
	 */
	private static final String[] TITLES = { "景点详情", "美食详情", "酒店详情", "娱乐详情" };

	private ImageView msxq_back;
	private TextView msxq_headTitle;
	private ListView msxq_list;
	private View headView;
	private ImageView msxq_head_img;
	private TextView msxq_head_name, msxq_head_instance, msxq_head_tel_text,
			msxq_head_address_text, msxq_head_price, msxq_head_dianping;
	private LinearLayout msxq_head_linearlxing;

	/**
	 * Read from the intent in onCreate and assumed present. initUI, the route listener and getData
	 * all dereference it.
	 */
	private MySide de;
	private int type;
	/**
	 * Shared with the adapter, so parsing refills this same list instead of replacing it.
	 */
	private ArrayList<MySideMeiShi> meiShis = new ArrayList<MySideMeiShi>();
	private MySideMeiShiAdapter adapter;
	private FinalBitmap fb = null;
	private FinalHttp fh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myside_ms_detail);
		de = (MySide) getIntent().getSerializableExtra("de");
		type = getIntent().getIntExtra("type", 0);
		initUI();
		getData();
	}

	private void initUI() {
		fh = new FinalHttp();
		fb = FinalBitmap.create(getApplicationContext());
		fb.configLoadfailImage(R.drawable.nopicture);
		fb.configLoadingImage(R.drawable.config_loading);

		msxq_back = (ImageView) findViewById(R.id.msxq_back);
		msxq_headTitle = (TextView) findViewById(R.id.msxq_headTitle);
		msxq_list = (ListView) findViewById(R.id.msxq_list);
		// Inflated without a parent because the ListView takes it as a header; its child views are
		// looked up on headView, not on the activity.
		headView = LayoutInflater.from(this).inflate(R.layout.myside_ms_head, null);
		msxq_head_img = (ImageView) headView.findViewById(R.id.msxq_head_img);
		msxq_head_name = (TextView) headView.findViewById(R.id.msxq_head_name);
		msxq_head_instance = (TextView) headView.findViewById(R.id.msxq_head_instance);
		msxq_head_tel_text = (TextView) headView.findViewById(R.id.msxq_head_tel_text);
		msxq_head_address_text = (TextView) headView.findViewById(R.id.msxq_head_address_text);
		msxq_head_price = (TextView) headView.findViewById(R.id.msxq_head_price);
		msxq_head_dianping = (TextView) headView.findViewById(R.id.msxq_head_dianping);
		msxq_head_linearlxing = (LinearLayout) headView.findViewById(R.id.msxq_head_linearlxing);

		msxq_back.setOnClickListener(UIHelper.finish(this));
		msxq_head_linearlxing.setOnClickListener(lineClickListener);
		// An out-of-range type leaves the title from the layout unchanged instead of throwing.
		if (type >= 0 && type < TITLES.length) {
			msxq_headTitle.setText(TITLES[type]);
		}

		msxq_head_name.setText(de.name);
		msxq_head_instance.setText("距离：" + de.instance + "km");
		msxq_head_tel_text.setText("电话：" + de.tel);
		msxq_head_address_text.setText("地址：" + de.address);
		// The literal string null is treated as missing too, since a JSON null can arrive here as
		// that text.
		if (StringUtils.isEmpty(de.price) || de.price.equals("null")) {
			msxq_head_price.setText("暂无报价");
		} else {
			msxq_head_price.setText("￥" + de.price + "元");
		}
		fb.display(msxq_head_img, getString(R.string.HOST) + de.img);

		adapter = new MySideMeiShiAdapter(this, meiShis);
		// isSelectable false keeps the header from reacting as a list row. It is added before
		// setAdapter, which older ListView versions require.
		msxq_list.addHeaderView(headView, null, false);
		msxq_list.setAdapter(adapter);
	}

	/**
	 * 路线：到该地点（微度经纬度，adds_x为纬度，adds_y为经度）
	 */
	private View.OnClickListener lineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int lat, lon;
			try {
				// Example: adds_x 36.5 gives 36500000. A null or non-numeric value throws, and the
				// catch shows a toast instead of opening the map.
				lat = (int) (Double.valueOf(de.adds_x) * 1E6);
				lon = (int) (Double.valueOf(de.adds_y) * 1E6);
			} catch (Exception e) {
				showToast("暂无位置信息");
				return;
			}
			Intent intent = new Intent(MySideMeshiActivity.this, MySideDetailMapActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			startActivity(intent);
		}
	};

	/**
	 * 获取该地点的点评
	 */
	private void getData() {
		String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "wdsb");
		params.put("a", "pllists");
		// Reviews are requested by the place's id under the pllists action.
		params.put("id", de.id);
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				stopProgressDialog();
				showToast("请求服务器异常");
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				startProgressDialog();
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				stopProgressDialog();
				String s = t;
				if (t != null && t.startsWith("\uFEFF")) {
					s = t.substring(1);
				}
				parsing(s);
			}
		});
	}

	private void parsing(String t) {
		try {
			JSONObject jso = new JSONObject(t);
			// A false status shows the server's info text and leaves the current list as it is.
			if (!jso.getBoolean("status")) {
				showToast(jso.optString("info"));
				return;
			}
			JSONArray info = jso.optJSONArray("info");
			// The list is cleared before refilling so a repeated load does not duplicate rows. A
			// missing info array ends with an empty list.
			meiShis.clear();
			if (info != null) {
				for (int i = 0; i < info.length(); i++) {
					JSONObject jsn = info.optJSONObject(i);
					MySideMeiShi ms = new MySideMeiShi();
					ms.name = jsn.optString("username");
					ms.time = jsn.optString("created_at");
					ms.content = jsn.optString("content");
					ms.img = jsn.optString("userpic");
					meiShis.add(ms);
				}
			}
			// 没有点评时在头部提示
			msxq_head_dianping.setVisibility(meiShis.size() == 0 ? View.VISIBLE : View.GONE);
			// Called after the shared list is changed so the ListView redraws the new rows.
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			showToast("请求服务器异常");
		}
	}
}
