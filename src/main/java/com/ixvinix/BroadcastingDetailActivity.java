/*
 * Shows one broadcast item whose id comes from the launching intent's extras. onCreate reads the
 * id, initUI wires the views and the image loader, and getData requests that item. parsing then
 * fills the title, date, picture and an HTML body rendered in the WebView.
 */
package com.ixvinix;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.tool.StringUtils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastingDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView btnGoHome = null;
	private ImageView image = null;
	private TextView title_text = null;
	private TextView date = null;
	private WebView content = null;
	FinalHttp fh = null;
	FinalBitmap fb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcastingdetail);
		// The intent must carry extras, or getExtras returns null and this line throws before any
		// view is set up.
		String id = getIntent().getExtras().getString("id");
		initUI();
		getData(id);
	}

	private void initUI() {
		btnGoHome = (ImageView) findViewById(R.id.btnGoHome);
		image = (ImageView) findViewById(R.id.image);
		title_text = (TextView) findViewById(R.id.title_text);
		date = (TextView) findViewById(R.id.date);
		content = (WebView) findViewById(R.id.content);
		WebSettings ws = content.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 大视野，使网页缩放至适合屏幕
		btnGoHome.setOnClickListener(this);
		fh = new FinalHttp();
		// Pictures are capped at 320 by 150, loaded on up to 5 threads, with a memory cache
		// percent of 0.5.
		fb=FinalBitmap.create(getApplicationContext());
		fb.configLoadfailImage(R.drawable.nopicture);
		fb.configLoadingImage(R.drawable.config_loading);
		fb.configBitmapMaxWidth(320);
		fb.configBitmapMaxHeight(150);
		fb.configBitmapLoadThreadSize(5);
		fb.configMemoryCachePercent((float) 0.5);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnGoHome:
			finish();
			break;
		}
	}
	public void getData(String id) {
		String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "yagb");
		params.put("a", "view");
		params.put("id", id);
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failure only closes the dialog; no message is shown.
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
				System.out.println("t:" + t);
				String s = t;
				// A leading byte order mark is removed so JSONObject can parse the text.
				if (StringUtils.isEmpty(t)) {
				} else if (t.startsWith("\ufeff")) {
					s = t.substring(1);
				} else {
					s = t;
				}
				parsing(s);
				stopProgressDialog();
			}
		});
	}
	public void parsing(String t) {
		String host = getString(R.string.HOST);
		String id ;
		String title ;
		String created_at ;
		String pic ;
		String content_str ;
		JSONObject object;
		try {
			object = new JSONObject(t);
			if (object.getBoolean("status")) {
			 // info is read as text and parsed again, which works whether the server sends a
			 // nested object or a JSON string.
			 object = new JSONObject(object.getString("info"));
			 // All fields are read before any view changes, so a missing key leaves the screen
			 // untouched.
			 id = object.getString("id");
			 title = object.getString("title");
			 created_at = object.getString("created_at");
			 pic = object.getString("pic");
			 content_str = object.getString("content");
			 title_text.setText(title);
			 date.setText(created_at);
			 // getString turns a JSON null into the text "null", so that value and an empty path
			 // both hide the image; any other path is appended to the HOST string.
			 if (!"".equals(pic) && !"null".equals(pic)) {
			fb.display(image,host+object.getString("pic"));
				 }else{
					 image.setVisibility(View.GONE);
				 }
			 content.loadDataWithBaseURL(null, content_str, "text/html", "utf-8", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
	
	}
	
}
