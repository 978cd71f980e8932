/*
 * Shows the signed-in user's list of footprint posts, and lets the user replace the header
 * background with a photo from the gallery or the camera. Posts are fetched a page at a time from
 * the server into cache. A Handler then moves them into csos, which backs the list adapter: header
 * pull replaces the list and footer pull appends to it. Changing the background runs in four
 * steps: onActivityResult builds a local thumbnail on a worker thread, uploadNewPhoto posts the
 * file, parsingPhoto reads back the stored name, and submitCoverPic records it as the cover.
 */
package com.ixvinix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinix.adapter.MyFootprintAdapter;
import com.ixvinix.bean.CitySameObj;
import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.FileUtils;
import com.ixvinix.tool.ImageUtils;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;
import com.ixvinix.view.PullToRefreshView;
import com.ixvinix.view.PullToRefreshView.OnFooterRefreshListener;
import com.ixvinix.view.PullToRefreshView.OnHeaderRefreshListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城联乡-我的联乡足迹
 */
public class MyFootprintActivity extends BaseActivity  implements OnClickListener, OnFooterRefreshListener, OnHeaderRefreshListener{
	/**
	 * tclh_back closes the screen; myfoot_writer opens the compose screen with request code 11, so
	 * the list reloads when it returns.
	 */
	private ImageView tclh_back,myfoot_writer;
	private ListView thlh_list;
	/**
	 * Page size sent as listRows on every list request.
	 */
	private int listRows=10;//默认10条
	/**
	 * True only until the first list request succeeds or fails, so the progress dialog appears on
	 * the initial load but not on pull-to-refresh.
	 */
	private boolean isCreat=true;
	/**
	 * Message code sent to handler after a successful fetch: 1 replaces the list (header pull or
	 * first load), 2 appends to it (footer pull).
	 */
	private int handlerValue=1;//数据处理
	private View myfootprint_head; 
	private LayoutInflater inflater;
	private ImageView myfp_head_imgbig,myfp_head_img;
	private TextView myfp_head_name;
	/*下拉刷新*/
	private PullToRefreshView tclh_pullToRefresh;
	FinalBitmap bitmapLoader=null;//缓存网络图片方法
	private MyFootprintAdapter adapter;
	/**
	 * Rows shown by the adapter. The adapter holds this same list, so it is only cleared or
	 * appended to, never reassigned.
	 */
	private ArrayList<CitySameObj> csos=new ArrayList<CitySameObj>();
	/**
	 * Holds only the page parsed from the latest response. The handler then copies it into csos.
	 */
	private ArrayList<CitySameObj> cache=new ArrayList<CitySameObj>();
	/**
	 * Id of the last row received. It is sent as lastid only when notFirstData is true, so the
	 * server continues after that row.
	 */
	private String lastId;//传给服务器的最后一条标记为id
	private Handler handler;
	private boolean notFirstData;//从头取数据
	/*同城联乡我的瓦片*/
	private LinearLayout mysidem_ywzl_linear,mysidem_myside_linear,mysidem_myzj_linear,mysidem_yagb_linear;
	private TextView mysidem_ywzl_text,mysidem_myside_text,mysidem_myzj_text,mysidem_yagb_text;
	/*更换背景*/
	private String pic="";
	/**
	 * Property key under which the thumbnail path is stored before upload and removed after the
	 * cover is saved.
	 */
	private String tempTweetImageKey = "temp_tweet_image";
	/**
	 * Absolute path of the full-size picture. The camera branch of imageChooseItem sets it before
	 * launching the camera, and the worker thread in onActivityResult reads it back for request
	 * code 1.
	 */
	private String theLarge;
	/**
	 * Shared by uploadNewPhoto and submitCoverPic; dataList creates its own client.
	 */
	private FinalHttp httpClient=null;
	private String theThumbnail;//缩略图位置
	/**
	 * Thumbnail file chosen or created by the worker thread, then attached as the upload's photo
	 * part.
	 */
	private File imgFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfootprint_ac);
		// bitmapLoader must exist before initUI, because getHeadView uses it to display the
		// avatar.
		bitmapLoader = FinalBitmap.create(this);
    	bitmapLoader.configLoadfailImage(R.drawable.nopicture);
    	bitmapLoader.configLoadingImage(R.drawable.config_loading);
		initUI();
		setEvent();
		// initHandler runs before dataList so the handler exists when the first response is
		// dispatched.
		initHandler();
		dataList();
	}
	private void setEvent() {
		mysidem_ywzl_linear.setOnClickListener(this);
		mysidem_myside_linear.setOnClickListener(this);
		mysidem_myzj_linear.setOnClickListener(this);
		mysidem_yagb_linear.setOnClickListener(this);
		tclh_back.setOnClickListener(this);
		myfoot_writer.setOnClickListener(this);
		tclh_pullToRefresh.setOnHeaderRefreshListener(this);
		tclh_pullToRefresh.setOnFooterRefreshListener(this);
		thlh_list.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view added in initUI, so taps on it are ignored and
				// data rows are offset by one.
				if(position==0){
				}else{
					if(csos.size()>0){//跳到详情界面
						Intent intent=new Intent(MyFootprintActivity.this,CitySameHappyJiluActivity.class);//同城欢乐季详情
						// Example: tapping list position 3 opens csos.get(2), the third post.
						intent.putExtra("citySameObj", csos.get(position-1));
						intent.putExtra("title", 1);//1为我的联乡足迹
						startActivityForResult(intent,10);
					}
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("onActivityResult", "requestCode:"+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Request 11 comes back from the compose screen and forces a fresh first page. Request 10
		// (detail screen) triggers no reload.
		switch (requestCode) {
		case 11:
			handlerValue=1;
			notFirstData=false;
			dataList();
			break;
		}
		// Any OK result starts the worker thread. For codes other than 0 and 1, bitMap stays null
		// and the thread ends without doing anything.
		if (resultCode == Activity.RESULT_OK) {
			// Created on the main thread, so the bitmap and the upload start run there. The worker
			// thread cannot touch views directly.
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1 && msg.obj != null) {
						myfp_head_imgbig.setImageBitmap((Bitmap) msg.obj);
						uploadNewPhoto();//上传到服务器
					}
				}
			};
			Thread mythread = new Thread(){
				private String selectedImagePath;
				@Override
				public void run() {

					// 获取画册或拍照的图片并显示出来
					Bitmap bitMap = null;
					// Gallery result: a URI that resolves to a file path gives a 200x200 thumbnail
					// from that path. Otherwise the bitmap is loaded straight from the URI, and
					// theLarge is cleared.
					if (requestCode == 0) {
						if(data==null) return;
						Uri selectedImageUri = data.getData();
						if (selectedImageUri != null) {
							selectedImagePath = ImageUtils.getImagePath(selectedImageUri,
									MyFootprintActivity.this);
						}
						if (selectedImagePath != null) {//获取图片的路径
							theLarge = selectedImagePath;
						} else {
							bitMap = ImageUtils.loadPicasaImageFromGalley(selectedImageUri,
									MyFootprintActivity.this);// 来自相册
							theLarge = null;
						}
						if (bitMap == null && !StringUtils.isEmpty(theLarge)) {
							bitMap = ImageUtils.loadImgThumbnail(theLarge, 200, 200);
						}
					} else if (requestCode == 1) {// 拍摄图片的
						// Camera result: the picture was written to the theLarge path fixed before
						// launch, so it is read back from there.
						if (resultCode == Activity.RESULT_CANCELED) {
							bitMap = null;
						} else {
							if (!StringUtils.isEmpty(theLarge)) {
								bitMap = ImageUtils.loadImgThumbnail(theLarge, 200, 200);
							}
						}
					}
					if (bitMap != null) {//为空的话直接结束线程
						// 存放照片的文件夹
						String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/lvyou/Camera/";
						File savedir = new File(savePath);
						if (!savedir.exists()) {
							savedir.mkdirs();
						}
						/*第一次处理*/
						String largeFileName = FileUtils.getFileName(theLarge);//获取大图的文件名
						String largeFilePath = savePath + largeFileName;//大图的路径
						// 判断是否已存在缩略图
						if (largeFileName.startsWith("thumb_") && new File(largeFilePath).exists()) {//判断是否存在
							theThumbnail = largeFilePath;
							imgFile = new File(theThumbnail);
						}else{
							/*第二次处理*/
							String thumbFileName = "thumb_"+largeFileName;//将图片前缀加“thumb_”;
							theThumbnail = savePath + thumbFileName;//缩略图的存放路径+文件名
							if(new File(theThumbnail).exists()){
								imgFile = new File(theThumbnail);
							}else{
								// 生成上传的800宽度图片
								try {
									ImageUtils.createImageThumbnail(MyFootprintActivity.this, theLarge, theThumbnail,
											800, 80);
									imgFile = new File(theThumbnail);
								} catch (IOException e) {
									e.printStackTrace();
									// Sent through the activity's handler field, not the local
									// one, so case -1 stops the refresh indicators and shows this
									// text.
									MyFootprintActivity.this.handler.obtainMessage(-1, "更换背景失败！").sendToTarget();
									return;
								}
							}
						}
						((AppContext) getApplication()).setProperty(tempTweetImageKey, theThumbnail);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = bitMap;
						// Reaching here means imgFile and the bitmap are both set, which
						// uploadNewPhoto needs.
						handler.sendMessage(msg);
					}
				}
			};
			mythread.start();
		}
	}
	private void initUI() {
		httpClient = new FinalHttp();
		tclh_back=(ImageView)findViewById(R.id.tclh_back);
		myfoot_writer=(ImageView)findViewById(R.id.myfoot_writer);
		thlh_list=(ListView)findViewById(R.id.thlh_list);
		tclh_pullToRefresh=(PullToRefreshView)findViewById(R.id.tclh_pullToRefresh);
		mysidem_ywzl_linear=(LinearLayout)findViewById(R.id.mysidem_ywzl_linear);
		mysidem_myside_linear=(LinearLayout)findViewById(R.id.mysidem_myside_linear);
		mysidem_myzj_linear=(LinearLayout)findViewById(R.id.mysidem_myzj_linear);
		mysidem_yagb_linear=(LinearLayout)findViewById(R.id.mysidem_yagb_linear);
		
		mysidem_ywzl_text=(TextView)findViewById(R.id.mysidem_ywzl_text);
		mysidem_myside_text=(TextView)findViewById(R.id.mysidem_myside_text);
		mysidem_myzj_text=(TextView)findViewById(R.id.mysidem_myzj_text);
		mysidem_yagb_text=(TextView)findViewById(R.id.mysidem_yagb_text);
		adapter = new MyFootprintAdapter(this, csos);
		getHeadView();
		// The header must be added before setAdapter, and it shifts every data row down by one
		// position.
		thlh_list.addHeaderView(myfootprint_head);
		thlh_list.setAdapter(adapter);
		// Highlights the footprint tab (index 2), since this screen is that tab.
		setStyle(2);
	}
	private void getHeadView(){
		inflater = LayoutInflater.from(this);
        myfootprint_head = inflater.inflate(R.layout.myfootprint_head, null);
        myfp_head_imgbig=(ImageView)myfootprint_head.findViewById(R.id.myfp_head_imgbig);
        myfp_head_imgbig.setOnClickListener(pickClickListener);
        myfp_head_img=(ImageView)myfootprint_head.findViewById(R.id.myfp_head_img);
        myfp_head_name=(TextView)myfootprint_head.findViewById(R.id.myfp_head_name);
        // When signed out the header keeps its layout defaults, and only a toast is shown.
        if(session.isLogin()){//是否登录
        	myfp_head_name.setText(session.getUsers().getName());
        	// The user image field is a relative path appended to the HOST resource string.
        	String head_img=getString(R.string.HOST)+session.getUsers().getImg();
    		bitmapLoader.display(myfp_head_img, head_img);
        }else{
        	UIHelper.ToastMessage(this, "请先登录后再操作");
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tclh_back:
			finish();
			break;
		case R.id.myfoot_writer:
			Intent intent=new Intent(this,CitySameH_SendActivity.class);//同城联乡-发布心语
			startActivityForResult(intent,11);//11强制刷新数据
			break;
		// The three other tabs restyle, open their screen and finish this one. The footprint tab
		// is the current screen, so it only restyles.
		case R.id.mysidem_ywzl_linear:
			setStyle(0);
			startActivity(new Intent(MyFootprintActivity.this,HomeActivity.class));
			finish();
			break;
		case R.id.mysidem_myside_linear:
			setStyle(1);
			startActivity(new Intent(MyFootprintActivity.this,MySideActivity.class));
			finish();
			break;
		case R.id.mysidem_myzj_linear:
			setStyle(2);
			break;
		case R.id.mysidem_yagb_linear:
			setStyle(3);
			startActivity(new Intent(MyFootprintActivity.this,BroadcastingActivity.class));
			finish();
			break;
		}
	}
	//0为我的源瓦之录，1为我的瓦片，2为我的原瓦足迹，3为源瓦公播
		private void setStyle(int post) {
			Drawable drawable;
			switch (post) {
			case 0:
				mysidem_ywzl_text.setTextColor(Color.WHITE);
				mysidem_myside_text.setTextColor(Color.parseColor("#444444"));
				mysidem_myzj_text.setTextColor(Color.parseColor("#444444"));
				mysidem_yagb_text.setTextColor(Color.parseColor("#444444"));
				drawable = getResources().getDrawable(R.drawable.director_white);
				// setCompoundDrawables needs explicit bounds; here they are the drawable's own
				// minimum size.
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_ywzl_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.side_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_myside_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.footmark_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_myzj_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.broadcast_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_yagb_text.setCompoundDrawables(null, drawable, null, null);
				mysidem_ywzl_linear.setBackgroundColor(Color.RED);
				mysidem_myside_linear.setBackgroundColor(Color.WHITE);
				mysidem_myzj_linear.setBackgroundColor(Color.WHITE);
				mysidem_yagb_linear.setBackgroundColor(Color.WHITE);
				break;
			case 1:
				mysidem_ywzl_text.setTextColor(Color.parseColor("#444444"));
				mysidem_myside_text.setTextColor(Color.WHITE);
				mysidem_myzj_text.setTextColor(Color.parseColor("#444444"));
				mysidem_yagb_text.setTextColor(Color.parseColor("#444444"));
				drawable = getResources().getDrawable(R.drawable.directory_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_ywzl_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.side_white);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_myside_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.footmark_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_myzj_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.broadcast_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_yagb_text.setCompoundDrawables(null, drawable, null, null);
				mysidem_ywzl_linear.setBackgroundColor(Color.WHITE);
				mysidem_myside_linear.setBackgroundColor(Color.RED);
				mysidem_myzj_linear.setBackgroundColor(Color.WHITE);
				mysidem_yagb_linear.setBackgroundColor(Color.WHITE);
				break;
			case 2:
				mysidem_ywzl_text.setTextColor(Color.parseColor("#444444"));
				mysidem_myside_text.setTextColor(Color.parseColor("#444444"));
				mysidem_myzj_text.setTextColor(Color.WHITE);
				mysidem_yagb_text.setTextColor(Color.parseColor("#444444"));
				drawable = getResources().getDrawable(R.drawable.directory_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_ywzl_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.side_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_myside_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.footmark_white);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_myzj_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.broadcast_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_yagb_text.setCompoundDrawables(null, drawable, null, null);
				mysidem_ywzl_linear.setBackgroundColor(Color.WHITE);
				mysidem_myside_linear.setBackgroundColor(Color.WHITE);
				mysidem_myzj_linear.setBackgroundColor(Color.RED);
				mysidem_yagb_linear.setBackgroundColor(Color.WHITE);
				break;
			case 3:
				mysidem_ywzl_text.setTextColor(Color.parseColor("#444444"));
				mysidem_myside_text.setTextColor(Color.parseColor("#444444"));
				mysidem_myzj_text.setTextColor(Color.parseColor("#444444"));
				mysidem_yagb_text.setTextColor(Color.WHITE);
				drawable = getResources().getDrawable(R.drawable.directory_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_ywzl_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.side_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_myside_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.footmark_gray);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_myzj_text.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.broadcast_white);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mysidem_yagb_text.setCompoundDrawables(null, drawable, null, null);
				mysidem_ywzl_linear.setBackgroundColor(Color.WHITE);
				mysidem_myside_linear.setBackgroundColor(Color.WHITE);
				mysidem_myzj_linear.setBackgroundColor(Color.WHITE);
				mysidem_yagb_linear.setBackgroundColor(Color.RED);
				break;
			}
		}
	//初始化处理机制
	private void initHandler() {
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Failure path shared by server errors, parse errors and thumbnail failures. The
				// refresh views are stopped so a pull never stays spinning.
				case -1:
					tclh_pullToRefresh.onHeaderRefreshComplete();
					tclh_pullToRefresh.onFooterRefreshComplete();
					stopProgressDialog();
					Object object=msg.obj;
					if(object!=null)
						showToast(object.toString());
					else
						showToast("请求服务器异常");
					break;
				case  1: //刷新数据，替换列表内容
					// Replace mode: an empty page leaves the list empty. lastId keeps its old
					// value, and a later header pull sends no lastid anyway.
					csos.clear();
					if (cache.size() > 0){
						// Example: if the first page returns ten rows, the tenth row's id is sent
						// as lastid on the next footer pull.
						lastId=cache.get(cache.size()-1).id;
						csos.addAll(cache);
					}
					adapter.notifyDataSetChanged();
					tclh_pullToRefresh.onHeaderRefreshComplete();
					tclh_pullToRefresh.onFooterRefreshComplete();
					stopProgressDialog();
					break;
				case 2: //加载更多，追加到列表末尾
					// Append mode: an empty page means no more rows, so the list is left as is and
					// the user is told it is the last page.
					if (cache.size() > 0){
						lastId=cache.get(cache.size()-1).id;
						csos.addAll(cache);
					}else{
						showToast("最后一页了");
					}
					adapter.notifyDataSetChanged();
					tclh_pullToRefresh.onHeaderRefreshComplete();
					tclh_pullToRefresh.onFooterRefreshComplete();
					stopProgressDialog();
					break;
				}
			}
		};
	}
	   /**
     * HTTP下载服务器数据
     */
	private void dataList() {
		// Signed-out users get only a toast; no request is made and the refresh views are not
		// completed.
		if (!session.isLogin()) {//是否登录
			UIHelper.ToastMessage(this, "请先登录后再操作");
		} else {
			String url=getString(R.string.BASEURL);//请求网络有关的地址
			FinalHttp httpClient=new FinalHttp();//网络请求对象
			AjaxParams params=new AjaxParams();//网络请求参数对象
			Log.d("Myzl", "uid:"+session.getLoginUid());
			params.put("c", "wdzj");
			params.put("a", "lists");
			params.put("token", session.getUsers().getToken());
			params.put("uid", ""+session.getLoginUid());
			params.put("listRows", ""+listRows);
			// Header refreshes leave lastid out so the server starts from the newest row.
			if(notFirstData)
				params.put("lastid", lastId);
			httpClient.get(url, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Log.d("CitySameHappyActivity", "errorNo:"+errorNo);
					tclh_pullToRefresh.onHeaderRefreshComplete();
					tclh_pullToRefresh.onFooterRefreshComplete();
					stopProgressDialog();
					// Cleared on failure too, so later reloads never show the blocking dialog.
					isCreat=false;
				}
				@Override
				public void onStart() {
					super.onStart();
					if(isCreat)
						startProgressDialog();
				}
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					isCreat=false;
					Log.d("onSuccess", "jbRecord:" +t);
					// Strips a leading byte order mark, which the JSON parser would otherwise
					// reject.
					if (!StringUtils.isEmpty(t) && t != null && t.startsWith("\ufeff")) {
						t = t.substring(1);
					}
					try {
						JSONObject jso = new JSONObject(t);
						// When status is false, info carries the error text shown to the user.
						// When status is true, it is read again below as the array of rows.
						String infoText=jso.optString("info");
						if (jso.getBoolean("status")) {
							JSONArray info = jso.optJSONArray("info");
							cache.clear();
							// A missing or non-array info yields an empty cache, which case 1
							// shows as an empty list and case 2 as the last page.
							for (int i = 0; info != null && i < info.length(); i++) {
								JSONObject jsn = info.optJSONObject(i);
								String id = jsn.optString("id");//id
								String created_at = jsn.optString("created_at");//创建时间
								String updated_at =jsn.optString("updated_at");//编辑时间
								String uid = jsn.optString("uid");//用户id
								String content = jsn.optString("content");//文字内容
								String uidname = jsn.optString("uidname");//用户名字
								String adds = jsn.optString("adds");//地址
								String zan = jsn.optString("zan");//点赞人数
								String pic = jsn.optString("pic");//图片
								String plcount = jsn.optString("plcount");//评论次数
								String uidpic = jsn.optString("uidpic");//头像
								// The two literals fill CitySameObj slots for which the response
								// has no field.
								cache.add(new CitySameObj(id,created_at,uidpic, pic,uidname, adds, content, null, false,zan,plcount));
							}
							// ps is read with getString, so a successful response without it
							// throws and is reported as a server error instead of showing the
							// list.
							String url = jso.getString("ps");
							String picUrl = getString(R.string.HOST) + url;
							bitmapLoader.display(myfp_head_imgbig, picUrl);
							// Dispatches with the mode set by the caller, so the same parsing
							// serves both replace and append.
							handler.sendEmptyMessage(handlerValue);
						}else{
							Message msg=new Message();
							msg.obj=infoText;
							msg.what=-1;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						Message msg=new Message();
						msg.obj="请求服务器异常";
						msg.what=-1;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down: reload from the top and replace the list.
		handlerValue=1;
		notFirstData=false;
		dataList();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up: continue after lastId and append.
		handlerValue=2;
		notFirstData=true;
		dataList();
	}
	/*更换背景*/
	/**
	 * 图片点击监听 从资源选择
	 */
	private OnClickListener pickClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only signed-in users can change the background, because the upload needs their token
			// and uid.
			if(!session.isLogin()){
				showToast("请先登录后再操作");
			}else{
				// 选择图片
				CharSequence[] items = { getString(R.string.img_from_album),
						getString(R.string.img_from_camera) };
				imageChooseItem(items);
			}
		}
	};
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.ui_insert_image)
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Item 0 is the album entry and item 1 the camera entry, in the order the
						// items array was built.
						if (item == 0) {
							// Both album branches use request code 0, so onActivityResult handles
							// them the same way.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
								MyFootprintActivity.this.startActivityForResult(
										Intent.createChooser(intent, "选择图片"), 0);
							} else {// 4.4以上的选择图片方式
								Intent intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setType("image/*");
								MyFootprintActivity.this.startActivityForResult(
										Intent.createChooser(intent, "选择图片"), 0);
							}
						} else if (item == 1) {// 拍照
							// Stays empty unless external storage is mounted, which is how the
							// check below detects a missing card.
							String savePath = "";
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/lvyou/Camera/";
								File savedir = new File(savePath);
								if (!savedir.exists()) {
									savedir.mkdirs();
								}
							}

							if (StringUtils.isEmpty(savePath)) {
								UIHelper.ToastMessage(MyFootprintActivity.this, "无法保存照片，请检查SD卡是否挂载");
								return;
							}
							// Names look like lvyou_ followed by fourteen digits and .jpg. Two
							// shots taken within the same second would share one file name.
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							String timeStamp = dateFormat
									.format(new Date());
							String fileName = "lvyou_" + timeStamp + ".jpg";// 照片命名
							File out = new File(savePath, fileName);
							Uri uri = Uri.fromFile(out);
							// Stored before launching, because the camera result does not return
							// the path and the worker thread reads it from this field.
							theLarge = savePath + fileName;// 该照片的绝对路径
							
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							MyFootprintActivity.this.startActivityForResult(intent,1);
						}
					}
				}).create();
		imageDialog.show();
	}
	/**
	 * 把图片缩放到指定宽高
	 * @param bitmap  要缩放的图
	 * @param width 目标宽度
	 * @param height 目标高度
	 * @return
	 */
    protected static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {    
        int w = bitmap.getWidth();    
        int h = bitmap.getHeight();    
        Matrix matrix = new Matrix();    
        // Each axis is scaled on its own, so aspect ratio is not kept. Example: 400x200 to 200x200
        // gives factors 0.5 and 1.0.
        float scaleWidht = (float) width / w;    
        float scaleHeight = (float) height / h;    
        matrix.postScale(scaleWidht, scaleHeight);// 利用矩阵进行缩放
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return newbmp;
    }
    /**
     * 更换背景图上传到服务器
     */
	private void uploadNewPhoto() {
		// The controller and action go in the query string here, while token, uid and the file
		// travel as form parts.
		String url=getString(R.string.BASEURL) + "?c=Upload&&a=uploads";
		AjaxParams params = new AjaxParams();
		params.put("token", session.getUsers().getToken());
		params.put("uid", session.getUsers().getUid());
		try{
			// If the file cannot be opened, the stack trace is printed and the request is still
			// sent without a photo part.
			params.put("photo", imgFile);
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// These headers are added on the shared client each time an upload starts.
		httpClient.addHeader("Connection", "Keep-Alive");
		httpClient.addHeader("enctype", "multipart/form-data");
		httpClient.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	stopProgressDialog();
            	Log.d("myDebug","异常错误");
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
                stopProgressDialog();
                // Same byte order mark stripping as in dataList.
                if (t != null && t.startsWith("\ufeff")) {
                    t = t.substring(1);
                }
                parsingPhoto(t);
            }
        });
	}
	/**
	 * 把更换背景的数据解析
	 * @param t
	 */
	public void parsingPhoto(String t) {
		try {
			JSONObject object = new JSONObject(t);
			if (object.getBoolean("status")) {
				JSONArray jsonArray = object.getJSONArray("info");
				// Each element overwrites pic, so with several elements the last one's name is
				// submitted. An empty array leaves pic unchanged.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject subObject = jsonArray.getJSONObject(i);
					pic = subObject.getString("pic");
					Log.d("myDebug","pic:"+pic);
				}
				//如果返回成功就把东西传到服务器
				submitCoverPic(session.getUsers().getUid(),session.getUsers().getToken(),pic);
			}else{
				// Also shown when the status is false for reasons other than file type, since the
				// code does not inspect them.
				showToast("上传图片失败，仅支持jpg,gif,png,jpeg格式");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("异常错误");
		}
	}
	/**
	 * 更换背景图上传到服务器-向服务器提交信息
	 * @param uid
	 * @param token
	 * @param pic
	 */
	private void submitCoverPic(String uid, String token, String pic) {
		String url=getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "wdzj");
		params.put("a", "coverPic");
		params.put("uid", uid);
		params.put("token", token);
		params.put("pic", pic);
		// Reuses the upload's client, so the headers added in uploadNewPhoto are still set.
		httpClient.get(url, params,new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	stopProgressDialog();
            	Log.d("myDebug","提交异常错误");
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
                stopProgressDialog();
                if (t != null && t.startsWith("\ufeff")) {
                    t = t.substring(1);
                }
                parsing(t);
            }
        });
	}
	/**
	 * 把提交更换背景的数据解析
	 * @param t
	 */
	public void parsing(String t) {
		JSONObject object;
		try {
			object = new JSONObject(t);
			if (object.getBoolean("status")) {
				showToast("更换背景成功！");
				// Clears the pending thumbnail path only after the server confirms the cover
				// change.
				session.removeProperty(tempTweetImageKey);
			}else{
				showToast("更换背景失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("数据异常");
		}
	}
}
