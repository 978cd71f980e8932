/*
 * Fetches tips from the BASEURL endpoint with c=cxts and a=lists once, on create, and shows them
 * in two title and content pairs of text views. The response callback strips a byte order mark and
 * hands the text to parsing, which picks the pair for each entry by its types field. The progress
 * dialog opens in onStart and closes on success or failure.
 */
package com.ixvinix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.tool.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btnGoHome = null;
	private TextView tips = null;
	private TextView content_tips = null;
	private TextView missed_text = null;
	private TextView content_missed = null;
	FinalHttp fh = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel);
		initUI();
		getData();
	}
	private void initUI() {
		btnGoHome = (ImageView) this.findViewById(R.id.btnGoHome);
		tips = (TextView) this.findViewById(R.id.tips);
		content_tips = (TextView) this.findViewById(R.id.content_tips);
		missed_text = (TextView) this.findViewById(R.id.missed_text);
		content_missed = (TextView) this.findViewById(R.id.content_missed);
		btnGoHome.setOnClickListener(this);
		fh = new FinalHttp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGoHome:
			finish();
			break;
		}
	}
	public void getData() {
		String url = TravelActivity.this.getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "cxts");
		params.put("a", "lists");
		fh.get(url,params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				stopProgressDialog();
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
				System.out.println("t:"+t);
				// strip a leading byte order mark
				if (!StringUtils.isEmpty(t)&&t.startsWith("\uFEFF")) {
					t = t.substring(1);
				}
				// parsing runs before the dialog closes; malformed JSON makes it return quietly,
				// so no message is shown.
				parsing(t);
				stopProgressDialog();
			}
		});
	}
	 public void parsing(String t){
		  JSONObject object = null;
			try {
				object = new JSONObject(t);
			} catch (JSONException e) {
				return;
			}
			try {
				// A false status leaves the views unchanged.
				boolean status = object.getBoolean("status");
				if (status) {
					JSONArray jsa = object.getJSONArray("info");
					for (int i = 0; i < jsa.length(); i++) {
						JSONObject jso = jsa.getJSONObject(i);
						// Each entry needs id, title, content and types; a missing key throws, the
						// catch ends the loop, and entries already applied stay on screen.
						jso.getString("id");
						String title = jso.getString("title");
						String content = jso.getString("content");
						String types = jso.getString("types");
						// types "1" fills the tips pair and "2" the missed pair; other values are
						// ignored, and a later entry of the same type overwrites an earlier one,
						// so two type "1" entries leave the second one's text.
						if("1".equals(types)){
							tips.setText(title);
							content_tips.setText(content);
						}else if("2".equals(types)){
							missed_text.setText(title);
							content_missed.setText(content);
						}
					}
					
				}
			} catch (JSONException e) {
			}
	  }
}
