/*
 * Builds a ticket home screen that, on creation, sends three GET requests to the same BASEURL that
 * differ only in the class parameter (1, 2, 3), then fills fixed four-slot sections from the JSON
 * replies. Each reply's onSuccess removes a leading byte order mark and passes the text to a
 * parsing method. That method rebuilds one of three list fields and writes titles, prices, images
 * and click listeners into views found in initView, so initView must finish before any reply is
 * handled. Tapping a filled slot opens TicketDetailActivity with that item's fields. The more
 * buttons and the search button open TicketListActivity with a type code and the shared search
 * text.
 */
package com.ixvinix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinix.tool.HtmlRegexpUtils;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketHomeActivity extends BaseActivity {
	/**
	 * The values 1 to 3 are sent as the class query parameter of the three list requests, and the
	 * first two also as the type extra of the more buttons. The value 4 is only ever a type extra,
	 * sent when the list screen is opened for a search.
	 */
	public static final int TICKET_CLASSICS = 1;//经典开放
	public static final int TICKET_EXPERIENCE = 2;//深度体验
	public static final int TICKET_RECOMMEND = 3;//当季推荐
	public static final int TICKET_SEARCH = 4;//搜索入口
	
	/**
	 * Views for the two visible sections, four slots each. Only the classics section has image
	 * views; the experience section shows text only.
	 */
	private ImageView mBack;
	private EditText mEditTextContent;
	private ImageView mImageViewSearch;
	private ImageView mImageViewClassicsMore;
	private LinearLayout mLayoutClassicsLay1;
	private LinearLayout mLayoutClassicsLay2;
	private LinearLayout mLayoutClassicsLay3;
	private LinearLayout mLayoutClassicsLay4;
	private ImageView mImageViewClassicsPic1;
	private ImageView mImageViewClassicsPic2;
	private ImageView mImageViewClassicsPic3;
	private ImageView mImageViewClassicsPic4;
	private TextView mTextViewClassicsTitle1;
	private TextView mTextViewClassicsTitle2;
	private TextView mTextViewClassicsTitle3;
	private TextView mTextViewClassicsTitle4;
	private TextView mTextViewClassicsPrice1;
	private TextView mTextViewClassicsPrice2;
	private TextView mTextViewClassicsPrice3;
	private TextView mTextViewClassicsPrice4;
	private ImageView mImageViewExperienceMore;
	private LinearLayout mLayoutExperienceLay1;
	private LinearLayout mLayoutExperienceLay2;
	private LinearLayout mLayoutExperienceLay3;
	private LinearLayout mLayoutExperienceLay4;
	private TextView mTextViewExperienceTitle1;
	private TextView mTextViewExperienceTitle2;
	private TextView mTextViewExperienceTitle3;
	private TextView mTextViewExperienceTitle4;
	private TextView mTextViewExperiencePrice1;
	private TextView mTextViewExperiencePrice2;
	private TextView mTextViewExperiencePrice3;
	private TextView mTextViewExperiencePrice4;
	
	/**
	 * Each list holds one map per element of the reply's info array, keyed by the eleven JSON
	 * field names. A parsing method swaps in a new list instead of editing this one, so detail
	 * listeners made earlier keep the list they were built with.
	 */
	private List<Map<String, String>> mClassicsLists = new ArrayList<Map<String,String>>();
	private List<Map<String, String>> mExperienceLists = new ArrayList<Map<String,String>>();
	private List<Map<String, String>> mRecommendLists = new ArrayList<Map<String,String>>();
	
	/**
	 * A single client carries all three list requests.
	 */
	FinalHttp fh = null;
	/**
	 * One image loader per classics slot, numbered to match pic1 to pic4; initView gives all four
	 * the same settings.
	 */
	private FinalBitmap finalBitmap1 = null;
	private FinalBitmap finalBitmap2 = null;
	private FinalBitmap finalBitmap3 = null;
	private FinalBitmap finalBitmap4 = null;
	/**
	 * Text last sent as the search extra: set from the edit box by searchClickListener and reset
	 * to empty by the more buttons.
	 */
	private String search = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views, or findViewById returns
		// nothing to bind.
		setContentView(R.layout.ticket_home);
		initView();
	}
	
	private void initView() {
		fh = new FinalHttp();
		// Bitmaps are capped at 320 by 150 and loaded on up to five threads, with a memory cache
		// percent of 0.5. Failed loads show nopicture, and pending loads show config_loading.
		finalBitmap1 = FinalBitmap.create(getApplicationContext());
		finalBitmap1.configLoadfailImage(R.drawable.nopicture);
		finalBitmap1.configLoadingImage(R.drawable.config_loading);
		finalBitmap1.configBitmapMaxWidth(320);
		finalBitmap1.configBitmapMaxHeight(150);
		finalBitmap1.configBitmapLoadThreadSize(5);
		finalBitmap1.configMemoryCachePercent(0.5f);
		finalBitmap2 = FinalBitmap.create(getApplicationContext());
		finalBitmap2.configLoadfailImage(R.drawable.nopicture);
		finalBitmap2.configLoadingImage(R.drawable.config_loading);
		finalBitmap2.configBitmapMaxWidth(320);
		finalBitmap2.configBitmapMaxHeight(150);
		finalBitmap2.configBitmapLoadThreadSize(5);
		finalBitmap2.configMemoryCachePercent(0.5f);
		finalBitmap3 = FinalBitmap.create(getApplicationContext());
		finalBitmap3.configLoadfailImage(R.drawable.nopicture);
		finalBitmap3.configLoadingImage(R.drawable.config_loading);
		finalBitmap3.configBitmapMaxWidth(320);
		finalBitmap3.configBitmapMaxHeight(150);
		finalBitmap3.configBitmapLoadThreadSize(5);
		finalBitmap3.configMemoryCachePercent(0.5f);
		finalBitmap4 = FinalBitmap.create(getApplicationContext());
		finalBitmap4.configLoadfailImage(R.drawable.nopicture);
		finalBitmap4.configLoadingImage(R.drawable.config_loading);
		finalBitmap4.configBitmapMaxWidth(320);
		finalBitmap4.configBitmapMaxHeight(150);
		finalBitmap4.configBitmapLoadThreadSize(5);
		finalBitmap4.configMemoryCachePercent(0.5f);
		
		mBack = (ImageView) findViewById(R.id.ticket_home_back);
		mEditTextContent = (EditText) findViewById(R.id.ticket_home_edit);
		mImageViewSearch = (ImageView) findViewById(R.id.ticket_home_search);
		mImageViewClassicsMore = (ImageView) findViewById(R.id.ticket_home_classics_more);
		mLayoutClassicsLay1 = (LinearLayout) findViewById(R.id.ticket_home_classics_lay1);
		mLayoutClassicsLay2 = (LinearLayout) findViewById(R.id.ticket_home_classics_lay2);
		mLayoutClassicsLay3 = (LinearLayout) findViewById(R.id.ticket_home_classics_lay3);
		mLayoutClassicsLay4 = (LinearLayout) findViewById(R.id.ticket_home_classics_lay4);
		mImageViewClassicsPic1 = (ImageView) findViewById(R.id.ticket_home_classics_pic1);
		mImageViewClassicsPic2 = (ImageView) findViewById(R.id.ticket_home_classics_pic2);
		mImageViewClassicsPic3 = (ImageView) findViewById(R.id.ticket_home_classics_pic3);
		mImageViewClassicsPic4 = (ImageView) findViewById(R.id.ticket_home_classics_pic4);
		mTextViewClassicsTitle1 = (TextView) findViewById(R.id.ticket_home_classics_title1);
		mTextViewClassicsTitle2 = (TextView) findViewById(R.id.ticket_home_classics_title2);
		mTextViewClassicsTitle3 = (TextView) findViewById(R.id.ticket_home_classics_title3);
		mTextViewClassicsTitle4 = (TextView) findViewById(R.id.ticket_home_classics_title4);
		mTextViewClassicsPrice1 = (TextView) findViewById(R.id.ticket_home_classics_price1);
		mTextViewClassicsPrice2 = (TextView) findViewById(R.id.ticket_home_classics_price2);
		mTextViewClassicsPrice3 = (TextView) findViewById(R.id.ticket_home_classics_price3);
		mTextViewClassicsPrice4 = (TextView) findViewById(R.id.ticket_home_classics_price4);
		mImageViewExperienceMore = (ImageView) findViewById(R.id.ticket_home_experience_more);
		mLayoutExperienceLay1 = (LinearLayout) findViewById(R.id.ticket_home_experience_lay1);
		mLayoutExperienceLay2 = (LinearLayout) findViewById(R.id.ticket_home_experience_lay2);
		mLayoutExperienceLay3 = (LinearLayout) findViewById(R.id.ticket_home_experience_lay3);
		mLayoutExperienceLay4 = (LinearLayout) findViewById(R.id.ticket_home_experience_lay4);
		mTextViewExperienceTitle1 = (TextView) findViewById(R.id.ticket_home_experience_title1);
		mTextViewExperienceTitle2 = (TextView) findViewById(R.id.ticket_home_experience_title2);
		mTextViewExperienceTitle3 = (TextView) findViewById(R.id.ticket_home_experience_title3);
		mTextViewExperienceTitle4 = (TextView) findViewById(R.id.ticket_home_experience_title4);
		mTextViewExperiencePrice1 = (TextView) findViewById(R.id.ticket_home_experience_price1);
		mTextViewExperiencePrice2 = (TextView) findViewById(R.id.ticket_home_experience_price2);
		mTextViewExperiencePrice3 = (TextView) findViewById(R.id.ticket_home_experience_price3);
		mTextViewExperiencePrice4 = (TextView) findViewById(R.id.ticket_home_experience_price4);
		
		// UIHelper.finish(this) supplies the back button's listener.
		mBack.setOnClickListener(UIHelper.finish(this));
		mImageViewClassicsMore.setOnClickListener(gotoListClickListener(TICKET_CLASSICS));
		mImageViewExperienceMore.setOnClickListener(gotoListClickListener(TICKET_EXPERIENCE));
		mImageViewSearch.setOnClickListener(gotoListClickListener(TICKET_SEARCH));
		
		// A view keeps only one click listener, so this replaces the one set just above; tapping
		// search runs searchClickListener.
		mImageViewSearch.setOnClickListener(searchClickListener);
		// The three requests are sent one after another without waiting for each other, so their
		// replies may fill the sections in any order. Each request opens and closes the progress
		// dialog through its own callbacks.
		getClassics();
		getExperience();
		getRecommend();
	}
	
	private OnClickListener searchClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The box text is stored in the shared search field before the empty check, so even an
			// empty attempt overwrites the earlier value.
			search = mEditTextContent.getText().toString();
			// StringUtils.isEmpty decides the empty case; a toast then asks for input and no
			// screen opens.
			if(StringUtils.isEmpty(search)){
				showToast("请输入搜索内容");
			}else{
				// Each non-empty search starts a new list screen; this activity is not finished
				// and stays underneath it.
				Intent intent = new Intent(TicketHomeActivity.this, TicketListActivity.class);
				// The list screen receives the typed text under "search".
				intent.putExtra("type", TICKET_SEARCH);
				intent.putExtra("search", search);
				TicketHomeActivity.this.startActivity(intent);
			}
		}
	};
	

	/**
	 * Returns a listener bound to one position of the given list. The map is read only when the
	 * view is clicked, so the list must still hold more than position entries at that time.
	 */
	private OnClickListener gotoDetailClickListener(
			final List<Map<String, String>> list, final int position) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TicketHomeActivity.this, TicketDetailActivity.class);
				// Values are forwarded as the strings taken from the JSON; only the title below is
				// altered.
				intent.putExtra("id", list.get(position).get("id"));
				intent.putExtra("pic", list.get(position).get("pic"));
				// Only the detail title is stripped of HTML and &nbsp;. The home page titles above
				// are set from the raw "title" value.
				intent.putExtra("title", HtmlRegexpUtils.filterHtml(list.get(position).get("title")).replace("&nbsp;", ""));
				intent.putExtra("content", list.get(position).get("content"));
				intent.putExtra("opentime", list.get(position).get("opentime"));
				intent.putExtra("menpiao", list.get(position).get("menpiao"));
				intent.putExtra("price", list.get(position).get("price"));
				intent.putExtra("tel", list.get(position).get("tel"));
				// The JSON key adds is sent as the address extra; every other extra keeps its JSON
				// key name.
				intent.putExtra("address", list.get(position).get("adds"));
				intent.putExtra("adds_x", list.get(position).get("adds_x"));
				intent.putExtra("adds_y", list.get(position).get("adds_y"));
				TicketHomeActivity.this.startActivity(intent);
			}
		};
	}

	/**
	 * Returns a listener that opens the list screen for one type code. It clears the shared search
	 * text first, so the search extra it sends is always empty.
	 */
	private OnClickListener gotoListClickListener(final int type) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				search = "";
				Intent intent = new Intent(TicketHomeActivity.this, TicketListActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("search", search);
				TicketHomeActivity.this.startActivity(intent);
			}
		};
	}

	/** 经典开放 */
	private void getClassics() {
		// The request is GET BASEURL with c=jd, a=lists and class=1; the three loaders differ only
		// in the class value.
		final String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "jd");
		params.put("a", "lists");
		params.put("class", String.valueOf(TICKET_CLASSICS));
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The dialog opened in onStart is also closed on failure, so a failed request does
				// not leave it showing. The failure itself is only logged.
				stopProgressDialog();
				Log.d("myDebug", "异常错误");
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
				// strip a leading byte order mark
				if(t != null && t.startsWith("\ufeff")){
					t = t.substring(1);  
				}
				// The mark must be removed first: JSONObject needs the text to begin with '{', and
				// U+FEFF is not skipped as whitespace, so it would make parsing throw
				// JSONException.
				parsingClassics(t);
			}
		});

	}

	/**
	 * Expects an object with a boolean status and an info array of objects that each carry all
	 * eleven keys. A missing key or a malformed reply throws JSONException, which shows the 数据异常
	 * toast and leaves the previous list and views as they were, because the field is assigned
	 * only after the loop. When status is false, nothing changes.
	 */
	public void parsingClassics(String t) {
		try {
			JSONObject object = new JSONObject(t);
			boolean b = object.getBoolean("status");
			if (b) {
				List<Map<String, String>> list = new ArrayList<Map<String,String>>();
				JSONArray jsonArray = object.getJSONArray("info");
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					// getString turns non-string JSON values into text. Numbers arrive in their
					// string form, and a JSON null arrives as the text "null", which the price
					// checks below treat as free.
					map.put("id", jsonArray.getJSONObject(i).getString("id"));
					map.put("title", jsonArray.getJSONObject(i).getString("title"));
					map.put("price", jsonArray.getJSONObject(i).getString("price"));
					map.put("pic", jsonArray.getJSONObject(i).getString("pic"));
					map.put("content", jsonArray.getJSONObject(i).getString("content"));
					map.put("opentime", jsonArray.getJSONObject(i).getString("opentime"));
					map.put("menpiao", jsonArray.getJSONObject(i).getString("menpiao"));
					map.put("tel", jsonArray.getJSONObject(i).getString("tel"));
					map.put("adds", jsonArray.getJSONObject(i).getString("adds"));
					map.put("adds_x", jsonArray.getJSONObject(i).getString("adds_x"));
					map.put("adds_y", jsonArray.getJSONObject(i).getString("adds_y"));
					list.add(map);
				}
				mClassicsLists = list;
				
				if(mClassicsLists != null){
					// A slot's title is set only when the list reaches that size. With two items,
					// only titles 1 and 2 change, and slots 3 and 4 keep whatever they showed
					// before.
					if(mClassicsLists.size() >= 1){
						mTextViewClassicsTitle1.setText(mClassicsLists.get(0).get("title"));
					}
					if(mClassicsLists.size() >= 2){
						mTextViewClassicsTitle2.setText(mClassicsLists.get(1).get("title"));
					}
					if(mClassicsLists.size() >= 3){
						mTextViewClassicsTitle3.setText(mClassicsLists.get(2).get("title"));
					}
					if(mClassicsLists.size() >= 4){
						mTextViewClassicsTitle4.setText(mClassicsLists.get(3).get("title"));
					}
					// A slot with no item keeps price as the empty string and so shows 免费.
					// Example: with two items whose first price is "80", slot 1 shows ￥80元, while
					// slots 3 and 4 show 免费 next to their unchanged titles.
					String price = "";
					if(mClassicsLists.size() >= 1) price = mClassicsLists.get(0).get("price");
					// An empty string or the text "null" counts as free; any other value is
					// wrapped as ￥, the value, then 元.
					if (price.equals("") || price.equals("null") || price == null) mTextViewClassicsPrice1.setText("免费");
					else mTextViewClassicsPrice1.setText("￥" + price + "元");
					price = "";
					if(mClassicsLists.size() >= 2) price = mClassicsLists.get(1).get("price");
					if (price.equals("") || price.equals("null") || price == null) mTextViewClassicsPrice2.setText("免费");
					else mTextViewClassicsPrice2.setText("￥" + price + "元");
					price = "";
					if(mClassicsLists.size() >= 3) price = mClassicsLists.get(2).get("price");
					if (price.equals("") || price.equals("null") || price == null) mTextViewClassicsPrice3.setText("免费");
					else mTextViewClassicsPrice3.setText("￥" + price + "元");
					price = "";
					if(mClassicsLists.size() >= 4) price = mClassicsLists.get(3).get("price");
					if (price.equals("") || price.equals("null") || price == null) mTextViewClassicsPrice4.setText("免费");
					else mTextViewClassicsPrice4.setText("￥" + price + "元");
					// Image URLs join HOST directly to the item's pic value, with no separator
					// added between them.
					String url1 = "";
					if(mClassicsLists.size() >= 1) url1 = getString(R.string.HOST) + mClassicsLists.get(0).get("pic");
					String url2 = "";
					if(mClassicsLists.size() >= 2) url2 = getString(R.string.HOST) + mClassicsLists.get(1).get("pic");
					String url3 = "";
					if(mClassicsLists.size() >= 3) url3 = getString(R.string.HOST) + mClassicsLists.get(2).get("pic");
					String url4 = "";
					if(mClassicsLists.size() >= 4) url4 = getString(R.string.HOST) + mClassicsLists.get(3).get("pic");
					// Each slot uses its own loader. display is called only for slots that have an
					// item, so empty slots keep their current image.
					if(mClassicsLists.size() >= 1) finalBitmap1.display(mImageViewClassicsPic1, url1);
					if(mClassicsLists.size() >= 2) finalBitmap2.display(mImageViewClassicsPic2, url2);
					if(mClassicsLists.size() >= 3) finalBitmap3.display(mImageViewClassicsPic3, url3);
					if(mClassicsLists.size() >= 4) finalBitmap4.display(mImageViewClassicsPic4, url4);
					// Listeners capture mClassicsLists as it is now. A later reply sets new
					// listeners only for the slots its own list fills; higher slots keep reading
					// the older list.
					if(mClassicsLists.size() >= 1) mLayoutClassicsLay1.setOnClickListener(gotoDetailClickListener(mClassicsLists,0));
					if(mClassicsLists.size() >= 2) mLayoutClassicsLay2.setOnClickListener(gotoDetailClickListener(mClassicsLists,1));
					if(mClassicsLists.size() >= 3) mLayoutClassicsLay3.setOnClickListener(gotoDetailClickListener(mClassicsLists,2));
					if(mClassicsLists.size() >= 4) mLayoutClassicsLay4.setOnClickListener(gotoDetailClickListener(mClassicsLists,3));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("数据异常");
		}
	}

	/** 深度体验 */
	private void getExperience() {
		// The same request as getClassics, except class=2.
		final String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "jd");
		params.put("a", "lists");
		params.put("class", String.valueOf(TICKET_EXPERIENCE));
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// As in getClassics, the dialog is closed on failure, and the error is only
				// logged.
				stopProgressDialog();
				Log.d("myDebug", "异常错误");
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
				// strip a leading byte order mark
				if(t != null && t.startsWith("\ufeff")){
					t = t.substring(1);  
				}
				// The text is parsed only after the byte order mark check, for the same reason as
				// in getClassics.
				parsingExperience(t);
			}
		});

	}

	/**
	 * Parses the class 2 reply with the same keys and the same error handling as parsingClassics,
	 * but fills only titles, prices and click listeners, because this section has no image views.
	 */
	public void parsingExperience(String t) {
		try {
			JSONObject object = new JSONObject(t);
			boolean b = object.getBoolean("status");
			if (b) {
				List<Map<String, String>> list = new ArrayList<Map<String,String>>();
				JSONArray jsonArray = object.getJSONArray("info");
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", jsonArray.getJSONObject(i).getString("id"));
					map.put("title", jsonArray.getJSONObject(i).getString("title"));
					map.put("price", jsonArray.getJSONObject(i).getString("price"));
					map.put("pic", jsonArray.getJSONObject(i).getString("pic"));
					map.put("content", jsonArray.getJSONObject(i).getString("content"));
					map.put("opentime", jsonArray.getJSONObject(i).getString("opentime"));
					map.put("menpiao", jsonArray.getJSONObject(i).getString("menpiao"));
					map.put("tel", jsonArray.getJSONObject(i).getString("tel"));
					map.put("adds", jsonArray.getJSONObject(i).getString("adds"));
					map.put("adds_x", jsonArray.getJSONObject(i).getString("adds_x"));
					map.put("adds_y", jsonArray.getJSONObject(i).getString("adds_y"));
					list.add(map);
				}
				mExperienceLists = list;
				Log.d("myDebug", "测试深度体验数据:" + mExperienceLists.size());
				// This check skips all view updates when the info array is empty. Otherwise, the
				// per-slot size checks decide which of the four slots change.
				if(mExperienceLists.size() != 0){
					if(mExperienceLists.size() >= 1){
						mTextViewExperienceTitle1.setText(mExperienceLists.get(0).get("title"));
					}
					if(mExperienceLists.size() >= 2){
						mTextViewExperienceTitle2.setText(mExperienceLists.get(1).get("title"));
					}
					if(mExperienceLists.size() >= 3){
						mTextViewExperienceTitle3.setText(mExperienceLists.get(2).get("title"));
					}
					if(mExperienceLists.size() >= 4){
						mTextViewExperienceTitle4.setText(mExperienceLists.get(3).get("title"));
					}
					// Slots past the end of the list show 免费 because price stays empty. For
					// example, three items leave slot 4 with its old title and a 免费 price.
					String price = "";
					if(mExperienceLists.size() >= 1) price = mExperienceLists.get(0).get("price");
					if (price.equals("") || price.equals("null") || price == null) mTextViewExperiencePrice1.setText("免费");
					else mTextViewExperiencePrice1.setText("￥" + price + "元");
					price = "";
					if(mExperienceLists.size() >= 2) price = mExperienceLists.get(1).get("price");
					if (price.equals("") || price.equals("null") || price == null) mTextViewExperiencePrice2.setText("免费");
					else mTextViewExperiencePrice2.setText("￥" + price + "元");
					price = "";
					if(mExperienceLists.size() >= 3) price = mExperienceLists.get(2).get("price");
					if (price.equals("") || price.equals("null") || price == null) mTextViewExperiencePrice3.setText("免费");
					else mTextViewExperiencePrice3.setText("￥" + price + "元");
					price = "";
					if(mExperienceLists.size() >= 4) price = mExperienceLists.get(3).get("price");
					if (price.equals("") || price.equals("null") || price == null) mTextViewExperiencePrice4.setText("免费");
					else mTextViewExperiencePrice4.setText("￥" + price + "元");
					
					// As in parsingClassics, a slot gets a detail listener only when an item
					// exists for it, bound to mExperienceLists as it stands now.
					if(mExperienceLists.size() >= 1) mLayoutExperienceLay1.setOnClickListener(gotoDetailClickListener(mExperienceLists,0));
					if(mExperienceLists.size() >= 2) mLayoutExperienceLay2.setOnClickListener(gotoDetailClickListener(mExperienceLists,1));
					if(mExperienceLists.size() >= 3) mLayoutExperienceLay3.setOnClickListener(gotoDetailClickListener(mExperienceLists,2));
					if(mExperienceLists.size() >= 4) mLayoutExperienceLay4.setOnClickListener(gotoDetailClickListener(mExperienceLists,3));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("数据异常");
		}
	}
	
	/** 当季推荐 */
	private void getRecommend() {
		// The same request again, with class=3.
		final String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "jd");
		params.put("a", "lists");
		params.put("class", String.valueOf(TICKET_RECOMMEND));
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The failure path only closes the dialog and logs, so the stored recommend list
				// keeps its earlier contents.
				stopProgressDialog();
				Log.d("myDebug", "异常错误");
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
				// strip a leading byte order mark
				if(t != null && t.startsWith("\ufeff")){
					t = t.substring(1);  
				}
				parsingRecommend(t);
			}
		});

	}

	/**
	 * Parses the class 3 reply with the same keys and error handling. It only stores the list in
	 * mRecommendLists and logs its size; no views are updated here.
	 */
	public void parsingRecommend(String t) {
		try {
			JSONObject object = new JSONObject(t);
			boolean b = object.getBoolean("status");
			if (b) {
				List<Map<String, String>> list = new ArrayList<Map<String,String>>();
				JSONArray jsonArray = object.getJSONArray("info");
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", jsonArray.getJSONObject(i).getString("id"));
					map.put("title", jsonArray.getJSONObject(i).getString("title"));
					map.put("price", jsonArray.getJSONObject(i).getString("price"));
					map.put("pic", jsonArray.getJSONObject(i).getString("pic"));
					map.put("content", jsonArray.getJSONObject(i).getString("content"));
					map.put("opentime", jsonArray.getJSONObject(i).getString("opentime"));
					map.put("menpiao", jsonArray.getJSONObject(i).getString("menpiao"));
					map.put("tel", jsonArray.getJSONObject(i).getString("tel"));
					map.put("adds", jsonArray.getJSONObject(i).getString("adds"));
					map.put("adds_x", jsonArray.getJSONObject(i).getString("adds_x"));
					map.put("adds_y", jsonArray.getJSONObject(i).getString("adds_y"));
					list.add(map);
				}
				mRecommendLists = list;
				Log.d("myDebug", "测试当季推荐数据:" + mRecommendLists.size());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("数据异常");
		}
	}
	
}
