/*
 * Shows a pull-to-refresh list of specialty foods fetched from the server page by page. dataList
 * requests listRows records and adds the lastId cursor for footer loads. Its callback parses each
 * record into cache, keeping only the first business address, then posts handlerValue (1 to
 * replace, 2 to append), or -1 with an error text. The Handler copies cache into speciBreads,
 * refreshes the adapter, and closes the refresh indicators and the progress dialog. onCreate sets
 * up the views, listeners and handler before the first request.
 */
package com.ixvinix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvinix.adapter.SpeciBreadAdapter;
import com.ixvinix.bean.SpeciBread;
import com.ixvinix.bean.SpeciBreadAddress;
import com.ixvinix.view.PullToRefreshView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特色小吃
 *
 */
public class SpecialltyBreadActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener
{
	private ImageView specib_list_back;
	private ListView specib_list;
	private PullToRefreshView specib_pullToRefresh;
	private SpeciBreadAdapter speciB;
	
	/**
	 * Set from R.string.HOST in initUI and prepended to every parsed pic path.
	 */
	String host = "";
	
	/**
	 * speciBreads is what the adapter shows. cache holds only the most recently parsed page.
	 */
	private ArrayList<SpeciBread> speciBreads = new ArrayList<SpeciBread>();//用于存放显示数据
	private ArrayList<SpeciBread> cache = new ArrayList<SpeciBread>();//缓存
	
	private Handler handler;
	
	/**
	 * Page size sent to the server as "listRows".
	 */
	private int listRows = 10;

	/**
	 * True only for footer loads, which send lastId as the cursor; before the first non-empty page
	 * lastId is still null.
	 */
	private boolean notFirstData;
	private String lastId;
	
	/**
	 * Lets onStart show the progress dialog only until the first response, success or failure.
	 */
	private boolean isCreat = true;
	
	/**
	 * Message code posted after a successful parse: 1 from header refresh and the initial load, 2
	 * from footer refresh.
	 */
	private int handlerValue = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialltybread_ac);
		initUI();
		setEvent();
		// The handler must exist before dataList, since its callback posts to it.
		initHandler();
		dataList();
	}
	
	private void setEvent()
	{
		specib_list_back.setOnClickListener(this);	
		specib_pullToRefresh.setOnHeaderRefreshListener(this);
		specib_pullToRefresh.setOnFooterRefreshListener(this);
		specib_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
			}
		});
		
	}
	
	private void initUI()
	{
		specib_list_back = (ImageView)findViewById(R.id.specib_list_back);
		specib_list = (ListView)findViewById(R.id.specib_list);
		specib_pullToRefresh = (PullToRefreshView)findViewById(R.id.specib_pullToRefresh);
		speciB = new SpeciBreadAdapter(this, speciBreads);
		specib_list.setAdapter(speciB);
		
		host = getString(R.string.HOST);
	}
	
	@Override
	public void onClick(View arg0) 
	{
		switch (arg0.getId())
		{
		case R.id.specib_list_back://点击返回健
			finish();
			break;
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) 
	{
		handlerValue = 1;
		notFirstData = false;
		dataList();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) 
	{
		handlerValue = 2;
		notFirstData = true;
		dataList();
	}
	
	private void initHandler()
	{
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) 
			{
				switch (msg.what) {
				case 1: //下拉刷新
					// Replacing the list means an empty first page clears it.
					speciBreads.clear();
					if(cache.size() > 0 ){
						// The cursor moves to the page's last record so the next footer load
						// continues after it.
						lastId = cache.get(cache.size() - 1).id;
						speciBreads.addAll(cache);
					}
					speciB.notifyDataSetChanged();
					specib_pullToRefresh.onHeaderRefreshComplete();
					specib_pullToRefresh.onFooterRefreshComplete();
					stopProgressDialog();
					break;
				case 2://上拉加载
					// On a footer load an empty page means the end of the data; the toast appears
					// and the cursor is unchanged.
					if(cache.size() > 0 ){
						lastId = cache.get(cache.size() - 1).id;
						speciBreads.addAll(cache);
					}else{
						showToast("最后一页了");
					}
					speciB.notifyDataSetChanged();
					stopProgressDialog();
					specib_pullToRefresh.onHeaderRefreshComplete();
					specib_pullToRefresh.onFooterRefreshComplete();
					break;
				case -1:
					stopProgressDialog();
					// onFailure posts -1 without an obj, so the fallback text is shown.
					String errorMessage = (String) msg.obj;
					if(errorMessage != null){
						showToast(errorMessage);
					}else{
						showToast("请求服务器异常");
					}
					specib_pullToRefresh.onHeaderRefreshComplete();
					specib_pullToRefresh.onFooterRefreshComplete();
						break;
				default:
					break;
				}
				
			}
		};
	}
	
	private void dataList()
	{
		String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("c", "tsxc");
		params.put("a", "lists");
		params.put("listRows", listRows + "");
		if(notFirstData){
			params.put("lastid", lastId);
		}

		fh.get(url,params, new AjaxCallBack<String>()
		{
			/**
			 * 请求失败
			 */
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("CitySameHappyActivity", "errorNo:"+errorNo);
				stopProgressDialog();
				// Clearing the flag keeps later requests from reopening the progress dialog.
				isCreat = false;
				handler.sendEmptyMessage(-1);
			};
			@Override
			public void onStart() {
				super.onStart();
				if(isCreat)
				{
					startProgressDialog();
				}
			}
			
			/**
			 * 请求成功
			 */
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				isCreat = false;
				Log.d("onSuccess", "jbRecord:"+t);
				
				try
				{
					JSONObject jso = new JSONObject(t);
					
					// A missing or non-boolean "status" throws JSONException and ends in the catch
					// below.
					if(jso.getBoolean("status"))
					{
						JSONArray info = jso.optJSONArray("info");
						// cache is cleared only after a true status, so a failed response leaves
						// the previous page in it.
						cache.clear();
						for (int i = 0; i < info.length(); i++)
						{
							JSONObject jsn = info.optJSONObject(i);
							
							String id = jsn.optString("id");
							jsn.optString("created_at");
							jsn.optString("updated_at");
							String title = jsn.optString("title");
							String content = jsn.optString("content");
							String pic = jsn.optString("pic");
							
							// Only the first "business" entry is used; a record without one gets a
							// null address.
							JSONArray business = jsn.optJSONArray("business");
							SpeciBreadAddress sb = null;
							if(business != null && business.length() > 0){
								JSONObject jopt = business.optJSONObject(0);
								String add_id = jopt.optString("id");
								String add_title = jopt.optString("title");
								String add_address = jopt.optString("adds");
								String add_x = jopt.optString("add_x");	//	经
								String add_y = jopt.optString("add_y");
								 sb = new SpeciBreadAddress(add_id, add_title, add_address, add_x, add_y);
							}
							// The picture is stored as host plus path, e.g. host "H" and pic
							// "p.jpg" give "Hp.jpg".
							cache.add(new SpeciBread(id, title, host + pic, content, sb));
						}
						handler.sendEmptyMessage(handlerValue);
					}
					else
					{
						Message msg = new Message();
						// A false status always shows this fixed text, whatever the server sent in
						// "info".
						msg.obj = "获取数据失败";
						msg.what = -1;
						handler.sendMessage(msg);
					}
				}
				catch(JSONException e)
				{
					Message msg = new Message();
					msg.obj = "请求服务器异常";
					msg.what = -1;
					handler.sendMessage(msg);
				}
				
			}
		});
	}
}
