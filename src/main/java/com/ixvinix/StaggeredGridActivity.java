/*
 * Shows a paged list of posts in a staggered grid, loading each page as JSON from the BASEURL
 * server with the c=drs and a=lists parameters. init connects the image loader and the adapter to
 * the shared items list, then requests the first page. Scrolling to the end requests the next
 * page, passing the id of the last entry of the previous response as lastid. parsing turns each
 * response into maps in items_tem and posts them to handler, which replaces items after a
 * first-page load or appends them after a further page, then redraws the grid.
 */
package com.ixvinix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.ixvinix.tool.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaggeredGridActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	public static final String SAVED_DATA_KEY = "SAVED_DATA";
	private static final String TAG = "StaggeredGridActivity";
	String host;
	FinalHttp fh = null;
	private SampleAdapter mAdapter;
	private FinalBitmap finalBitmap = null;
	private StaggeredGridView mGridView;
	private boolean mHasRequestedMore;
	private List items = new ArrayList();
	ArrayList items_tem = new ArrayList();
	private ImageView btnGoHome = null;

	/**
	 * Created as a field on the main thread, so the adapter is notified there; what 0 appends a
	 * page and what 1 replaces the whole list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ArrayList cms = (ArrayList) msg.obj;
				if(cms!=null&&cms.size()>0){
					items.addAll(cms);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				ArrayList cmsRefresh = (ArrayList)msg.obj;
				// A null or empty first page leaves the current list as it was instead of clearing
				// it.
				if(cmsRefresh!=null&&cmsRefresh.size()>0){
					items.clear();
					items.addAll(cmsRefresh);
				}
				mAdapter.notifyDataSetChanged();
				
				break;
			}
		}
	};
	
	HashMap map = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sgv);
		
		init();
	}

	private void init() {
		fh = new FinalHttp();
		finalBitmap = FinalBitmap.create(getApplicationContext());
		finalBitmap.configLoadfailImage(R.drawable.nopicture);//加载失败所显示的图片
	    finalBitmap.configLoadingImage(R.drawable.config_loading);//正在加载显示的图片
	    finalBitmap.configBitmapMaxWidth(320);//解码图片宽度的最大宽度 防止oom
	    finalBitmap.configBitmapMaxHeight(150);//解码图片的最大高度 防止oom
	    finalBitmap.configBitmapLoadThreadSize(5);//线程池最大线程数量
	    finalBitmap.configMemoryCachePercent(0.5f);//配置缓存，最大占用比例
		mGridView = (StaggeredGridView) findViewById(R.id.grid_view);
		btnGoHome = (ImageView) findViewById(R.id.btnGoHome);
		btnGoHome.setOnClickListener(UIHelper.finish(this));
		getLayoutInflater();
		host = getString(R.string.HOST);
		// The adapter holds the same items list that the handler fills, so notifyDataSetChanged is
		// enough to show new rows.
		mAdapter = new SampleAdapter(this, items, R.id.item_pic,finalBitmap,host);
		mGridView.setAdapter(mAdapter);
		
		getData(1);
		mGridView.setOnScrollListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// 保存数据
		outState.putStringArrayList(SAVED_DATA_KEY, new ArrayList<String>(items));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d(TAG, "onScrollStateChanged:" + scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.d(TAG, "onScroll firstVisibleItem:" + firstVisibleItem
				+ " visibleItemCount:" + visibleItemCount + " totalItemCount:"
				+ totalItemCount);

		// True whenever the last item is on screen, e.g. 6 + 4 >= 10. While a page is under way
		// (mHasRequestedMore) the callbacks send no other request.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		if (!mHasRequestedMore && lastInScreen >= totalItemCount) {
			Log.e(TAG, "onScroll lastInScreen - so load more");
			Toast.makeText(StaggeredGridActivity.this, "正在加载中...", Toast.LENGTH_SHORT).show();
			getData(2);

		}
	}

	/**
	 * num 1 loads the first page and 2 the page after the last one fetched; num is also passed on
	 * to parsing to choose between replacing and appending.
	 */
	private void getData(final int num) {
		String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "drs");
		params.put("a", "lists");
		if(num>1){
			// nothing loaded yet, or the last page was empty
			if (items_tem.isEmpty()) {
				return;
			}
			// items_tem still holds the previous response, so its last map gives the id the server
			// continues from, e.g. a page ending with id 57 sends lastid=57.
			map = (HashMap)items_tem.get(items_tem.size()-1);
			params.put("lastid", map.get("id").toString());
		}
		// Set only when a request is actually sent; the early return above leaves the flag
		// unchanged.
		mHasRequestedMore = true;
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}	

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Both outcomes clear the flag, so after a failure the next scroll to the end
				// retries with the same lastid, since items_tem is untouched.
				mHasRequestedMore = false;
				System.out.println("t:" + t);
				parsing(t,num);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mHasRequestedMore = false;
				Toast.makeText(StaggeredGridActivity.this, "数据加载失败！",Toast.LENGTH_LONG).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}
	private void parsing(String t,int num) {
		// Cleared first, so an unparsable body or a false status leaves it empty, which makes
		// later further-page requests return early.
		items_tem.clear();
		JSONArray jsa = null;
		JSONObject jso = null;
		JSONObject object;
		try {
			object = new JSONObject(t);
		} catch (JSONException e2) {
			return;
		}

		try {
			if (object.getBoolean("status")) {
				jsa = object.getJSONArray("info");
				for (int i = 0; i < jsa.length(); i++) {
					HashMap map = new HashMap();
					jso = jsa.getJSONObject(i);
					// getString throws when a key is missing, which ends parsing with no message
					// sent while the maps read so far stay in items_tem.
					String id = jso.getString("id");
					String content = jso.getString("content").replace("&nbsp;",
							"");
					String created_at = jso.getString("created_at");
					String pic = jso.getString("pic");
					String adds = jso.getString("adds");
					String uid = jso.getString("uid");
					String stars = jso.getString("stars");
					String title = jso.getString("title");
					map.put("id", id);
					// A JSON null read through getString comes back as the text "null", which is
					// shown as empty content.
					if ("null".equals(content)) {
						content = "";
					}
					map.put("content", content);
					map.put("created_at", created_at);
					map.put("pic", pic);
					map.put("adds", adds);
					map.put("uid", uid);
					map.put("stars", stars);
					map.put("title", title);
					items_tem.add(map);
				}
				// Any num other than 2, including the initial 1, replaces the list.
				if(num != 2){//刷新
					// The message carries items_tem itself, not a copy, and the handler copies its
					// contents into items with addAll.
					handler.sendMessage(handler.obtainMessage(1, items_tem));
				}else{//加载更多
					handler.sendMessage(handler.obtainMessage(0, items_tem));
				}

			}

		} catch (JSONException e) {
			return;
		}

	}

}
