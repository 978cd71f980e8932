/*
 * Shows a paged list of travel-companion posts fetched from a server, filterable by trip length
 * and trip type. dataList builds a GET request from the current filters and, for later pages, the
 * id of the last item loaded. Its callback parses the JSON into cache and posts handlerValue to
 * the handler, which either replaces travels (1) or appends to it (2) and redraws the adapter that
 * shares that list. Filter taps, pull-down and a result code of 15 restart at the first page;
 * pull-up asks for the next page. Tapping a row opens a detail screen whose result updates that
 * row's counts in place.
 */
package com.ixvinix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvinix.adapter.TogetherTravelAdapter;
import com.ixvinix.bean.TogetherTravel;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.view.PullToRefreshView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TogetherTravelActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
    private ImageView togt_back ;
    private RelativeLayout tclh_back_rela; //标题，背景布局

    private PullToRefreshView togt_pullToRefresh;  //刷新加载控件

    private ImageView myfoot_writer; // 发起按钮

    /**
     * 1 while the trip-length dropdown is open, 0 while closed; setBackground toggles it and every
     * length option resets it to 0.
     */
    private int alltime;
    /**
     * Same open/closed flag as alltime, but for the trip-type dropdown.
     */
    private int alltype;

    private LinearLayout togothetr_linear_time; // 全部时间布局
    private LinearLayout togothetr_linear_alltype;// 全部类型布局

    private LinearLayout  togt_alltime; // 全部时间
    private TextView togt_alltime_te;
    private ImageView togt_alltime_img; // 箭头

    private LinearLayout  togt_alltype; //全部類型
    private TextView togt_alltype_te;
    private ImageView togt_alltype_img; // 箭头

    private ListView togt_list; // 同行伙伴列表

    private RelativeLayout tclh_relatop_linear;

    private LinearLayout togothetr_linear_alltime;// 全部行程布局
    private LinearLayout togothetr_linear_oneDay; // 一日内行程布局
    private LinearLayout togothetr_linear_threeDay;// 3日内行程布局
    private LinearLayout togothetr_linear_fiveDay;// 5日内行程布局
    private LinearLayout togothetr_linear_moreDay; // 5日以上行程布局

    private LinearLayout togothetr_linear_zijiayou; // 自驾游布局
    private LinearLayout togothetr_linear_zizhuyou; // 自主游布局
    private LinearLayout  togothetr_linear_alllx;// 所有类型布局

    /**
     * Backing list of the adapter; rows are only changed through the handler, on the UI thread.
     */
    private ArrayList<TogetherTravel> travels = new ArrayList<TogetherTravel>();  // 保存集合数据
    /**
     * Holds only the items parsed from the latest response; it is cleared at the start of each
     * successful parse and then copied into travels by the handler.
     */
    private ArrayList<TogetherTravel> cache = new ArrayList<TogetherTravel>();  //缓存本次加载的数据

    private LayoutInflater layoutInflater;
    private TogetherTravelAdapter adapter;

    /**
     * While true, onStart shows the progress dialog; any response clears it, so pull refreshes run
     * without the dialog until a filter change or result code 15 sets it again.
     */
    private boolean isCreat = true;   // 判断是否为第一次加载

    /**
     * Sent as the "types" parameter only when non-empty, so "" means all types.
     */
    private String types = "";// 类型
    /**
     * Sent as the "days" parameter only when non-empty, so "" means any trip length.
     */
    private String days = "";// 天数

    /**
     * Row tapped last; onActivityResult writes the detail screen's counts back into this row.
     */
    private int  curpos;// 点击的列表位置

    private Handler handler;
    /**
     * Message code posted after a successful parse: 1 replaces the list, 2 appends to it.
     */
    private int handlerValue = 1; // 刷新加载判断

    /**
     * Id of the last item of the most recent non-empty page; sent as "lastid" when notFirstData is
     * true.
     */
    private String lastId; // 同行列表标识id

    /**
     * True only for pull-up loads, which adds lastid so the server returns the page after it.
     */
    private boolean notFirstData = false; // 判断是否第一次加载数据
    /**
     * Page size sent as "listRows".
     */
    private int listRows = 10;  // 每次加载数据记录条数

    private boolean iswriterBack; // 发起返回
    private int isdetailBack; // 详情返回

    private int detailRequestCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.togethertravel_ac);

        layoutInflater = LayoutInflater.from(this);

        // The views must exist before setEvent wires listeners, and the handler must exist before
        // dataList, since the response callback posts to it.
        initUI();
        setEvent();
        initHandler();

        dataList();
    }

    /**
     * The activity itself is the click listener for the header buttons and every dropdown option;
     * onClick dispatches on the view id.
     */
    private void setEvent() {
        togt_back.setOnClickListener(this);
        myfoot_writer.setOnClickListener(this);

        togt_alltime.setOnClickListener(this);
        togt_alltype.setOnClickListener(this);

        togt_pullToRefresh.setOnHeaderRefreshListener(this);
        togt_pullToRefresh.setOnFooterRefreshListener(this);
        togothetr_linear_alltime.setOnClickListener(this);
        togothetr_linear_oneDay.setOnClickListener(this);
        togothetr_linear_threeDay.setOnClickListener(this);
        togothetr_linear_fiveDay.setOnClickListener(this);
        togothetr_linear_moreDay.setOnClickListener(this);
        togothetr_linear_zijiayou.setOnClickListener(this);
        togothetr_linear_zizhuyou.setOnClickListener(this);
        togothetr_linear_alllx.setOnClickListener(this);

        togt_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                          // Remember which row was opened so the returned counts land on the right
                          // item.
                          isdetailBack = 1;
                          detailRequestCode = 10;
                          curpos = position;

                          Intent  intent = new Intent(TogetherTravelActivity.this,JbcyDetail.class);

                          // The position indexes travels directly because the adapter is backed by
                          // that same list.
                          intent.putExtra("id",travels.get(position).id);
                          // Request code 10 is also used by the compose button; onActivityResult
                          // branches on the result code instead.
                          startActivityForResult(intent,10);

                        }
         });

    }

    /**
     * Branches on the result code. Code 10 with data expects an int array whose [0] becomes
     * participation and [1] becomes interest of the tapped row, then redraws. Code 15 reloads the
     * first page with the current filters and the progress dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("onActivityResult","errorNo:"+3);
        switch (resultCode){
            case 10:
                Log.d("CitySameHappyActivity","errorNo2");
                if(data != null){
                    Log.d("CitySameHappyActivity","errorNo:"+3);

                    int [] result = data.getIntArrayExtra("data");

                    travels.get(curpos).participation = String.valueOf(result[0]);
                    travels.get(curpos).interest=  String.valueOf(result[1]);

                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case 15:
                handlerValue = 1;
                notFirstData = false;
                isCreat = true;
                dataList();
                break;
         default:
              break;
        }
    }

    public void shiyan(){

    }

    /**
     * Looks up every view, then attaches one adapter over travels for the life of the activity.
     */
    private void initUI() {

        // 返回
        togt_back = (ImageView) findViewById(R.id.togt_back);
        // 发起
        myfoot_writer = (ImageView) findViewById(R.id.myfoot_writer);
      // 标题背景布局
        tclh_back_rela = (RelativeLayout) findViewById(R.id.tclh_back_rela);
        tclh_relatop_linear = (RelativeLayout) findViewById(R.id.tclh_relatop_linear);

        // 全部时间布局
        togothetr_linear_time = (LinearLayout) findViewById(R.id.togothetr_linear_time);
        // 全部类型布局
        togothetr_linear_alltype = (LinearLayout) findViewById(R.id.togothetr_linear_alltype);

        // 全部時間
        togt_alltime = (LinearLayout) findViewById(R.id.togt_alltime);
        // 文字
        togt_alltime_te = (TextView) findViewById(R.id.togt_alltime_te);
        // 图标
        togt_alltime_img = (ImageView) findViewById(R.id.togt_alltime_img);

        // 全部類型
        togt_alltype = (LinearLayout) findViewById(R.id.togt_alltype);
        // 文字
        togt_alltype_te = (TextView) findViewById(R.id.togt_alltype_te);
        // 图标
        togt_alltype_img = (ImageView) findViewById(R.id.togt_alltype_img);

       // 列表
        togt_list = (ListView) findViewById(R.id.togt_list);

       // 刷新控件
        togt_pullToRefresh = (PullToRefreshView) findViewById(R.id.togt_pullToRefresh);

        // 全部时间布局
        togothetr_linear_alltime = (LinearLayout) findViewById(R.id.togothetr_linear_alltime);
        // 1天行程
        togothetr_linear_oneDay = (LinearLayout) findViewById(R.id.togothetr_linear_oneDay);
        // 3天行程
        togothetr_linear_threeDay = (LinearLayout) findViewById(R.id.togothetr_linear_threeDay);
        //  5天行程
        togothetr_linear_fiveDay = (LinearLayout) findViewById(R.id.togothetr_linear_fiveDay);
        // 5天以上行程
        togothetr_linear_moreDay = (LinearLayout) findViewById(R.id.togothetr_linear_moreDay);
        // 自驾游
        togothetr_linear_zijiayou = (LinearLayout) findViewById(R.id.togothetr_linear_zijiayou);
        // 自主游
        togothetr_linear_zizhuyou = (LinearLayout) findViewById(R.id.togothetr_linear_zizhuyou);

        // 全部类型
        togothetr_linear_alllx = (LinearLayout) findViewById(R.id.togothetr_linear_alllx);

         // The adapter shares travels, so later handler updates only need notifyDataSetChanged.
         adapter = new TogetherTravelAdapter(TogetherTravelActivity.this,travels);
         togt_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the compose screen; if it returns result code 15, onActivityResult reloads the
            // list.
            case R.id.myfoot_writer:
                iswriterBack = true;
                Intent intent = new Intent(this,JbcyFaQiActivity.class);
                startActivityForResult(intent,10);
                break;

            case R.id.togt_back:
                finish();
                break;

            // The two header buttons only open or close their dropdowns; a request is sent once an
            // option inside is chosen.
            case R.id.togt_alltime:
                setBackground(0);
                break;

            case R.id.togt_alltype:
                setBackground(1);
                break;

                // 全部时间
            case R.id.togothetr_linear_oneDay: // 1天
                // Each trip-length option closes the dropdown, restores the closed arrow, marks it
                // closed, stores the filter and reloads from the first page with the dialog.
                togothetr_linear_time.setVisibility(View.GONE);
                togt_alltime_img.setImageResource(R.drawable.jbcy_dt1);
                alltime = 0;

                days = "1";
                handlerValue = 1;
                notFirstData = false;
                isCreat = true;
                dataList();


                break;

            case R.id.togothetr_linear_threeDay: // 3天
                togothetr_linear_time.setVisibility(View.GONE);
                togt_alltime_img.setImageResource(R.drawable.jbcy_dt1);
                alltime = 0;

                // Same steps as the one-day option with days "3".
                days = "3";
                handlerValue = 1;
                notFirstData = false;
                isCreat = true;
                dataList();

                break;

            case R.id.togothetr_linear_fiveDay: // 5天
                togothetr_linear_time.setVisibility(View.GONE);
                togt_alltime_img.setImageResource(R.drawable.jbcy_dt1);
                alltime = 0;

                days = "5";
                handlerValue = 1;
                notFirstData = false;
                isCreat = true;
                dataList();

                break;

            case R.id.togothetr_linear_moreDay: // 5天以上
                togothetr_linear_time.setVisibility(View.GONE);
                togt_alltime_img.setImageResource(R.drawable.jbcy_dt1);
                alltime = 0;

                // The more-than-five-days option sends days "7".
                days = "7";
                handlerValue = 1;
                notFirstData = false;
                isCreat = true;
                dataList();
                break;

            case R.id.togothetr_linear_alltime: // 全部时间
                togothetr_linear_time.setVisibility(View.GONE);
                togt_alltime_img.setImageResource(R.drawable.jbcy_dt1);
                alltime = 0;

                // An empty value drops the days parameter from the request.
                days = "";
                handlerValue = 1;
                notFirstData = false;
                isCreat = true;
                dataList();

                break;

              // 全部类型
            case R.id.togothetr_linear_zijiayou: // 自驾游
                // The trip-type options mirror the trip-length ones, acting on types and the type
                // dropdown; the current days filter is kept and sent along.
                togothetr_linear_alltype.setVisibility(View.GONE);
                togt_alltype_img.setImageResource(R.drawable.jbcy_dt1);
                alltype = 0;

                types = "1";
                handlerValue = 1;
                notFirstData = false;
                isCreat = true;
                dataList();
                break;

            case R.id.togothetr_linear_zizhuyou: // 自助游
                togothetr_linear_alltype.setVisibility(View.GONE);
                togt_alltype_img.setImageResource(R.drawable.jbcy_dt1);
                alltype = 0;

                types = "2";
                handlerValue = 1;
                notFirstData = false;
                isCreat = true;
                dataList();

                break;

            case R.id.togothetr_linear_alllx: // 全部类型
                togothetr_linear_alltype.setVisibility(View.GONE);
                togt_alltype_img.setImageResource(R.drawable.jbcy_dt1);
                alltype = 0;

                types = "";
                handlerValue = 1;
                notFirstData = false;
                isCreat = true;
                dataList();
                break;
        }
    }

    // 0,代表全部时间，1代表全部類型
    private void setBackground(int textid){
        switch (textid){
            case 0: // 时间全部
                alltype = 0;
                togothetr_linear_alltype.setVisibility(View.GONE);

                togt_alltime_te.setTextColor(Color.WHITE);
                togt_alltime.setBackgroundResource(R.drawable.jbcy_rbb);
                if(alltime == 0){
                    togothetr_linear_time.setVisibility(View.VISIBLE);
                    togt_alltime_img.setImageResource(R.drawable.jbcy_dt2);

                    alltime = 1;
                }else{
                    togothetr_linear_time.setVisibility(View.GONE);
                    togt_alltime_img.setImageResource(R.drawable.jbcy_dt1);

                    alltime = 0;
                }

                togt_alltype_te.setTextColor(Color.BLACK);
                togt_alltype_img.setImageResource(R.drawable.jbcy_dt1);
                togt_alltype.setBackgroundResource(R.drawable.jbcy_rbb1);
                break;

            case 1: // 全部类型
                alltime = 0;
                togothetr_linear_time.setVisibility(View.GONE);
                togt_alltype_te.setTextColor(Color.WHITE);
                togt_alltype.setBackgroundResource(R.drawable.jbcy_rbb11);
                if(alltype == 0){
                    togothetr_linear_alltype.setVisibility(View.VISIBLE);
                    togt_alltype_img.setImageResource(R.drawable.jbcy_dt2);

                    alltype = 1;
                }else{
                    togothetr_linear_alltype.setVisibility(View.GONE);
                    togt_alltype_img.setImageResource(R.drawable.jbcy_dt1);

                    alltype = 0;
                }

                togt_alltime_te.setTextColor(Color.BLACK);
                togt_alltime_img.setImageResource(R.drawable.jbcy_dt1);
                togt_alltime.setBackgroundResource(R.drawable.jbcy_rbb22);
                break;
        }
    }

    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
     * travels and the views. Every case ends both header and footer refresh, since the same code
     * serves pull-down and pull-up.
     */
    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // Error path; obj carries the text to show, with a generic message when it is
                    // null.
                    case -1:
                        stopProgressDialog();
                        String message = (String)msg.obj;
                        if(message != null){
                            showToast(message);
                        }else{
                            showToast("请求服务器异常");
                        }

                        togt_pullToRefresh.onHeaderRefreshComplete();
                        togt_pullToRefresh.onFooterRefreshComplete();
                        break;

                    case 1:
                        // Clearing before copying means a filter with no matches shows an empty
                        // list, while lastId keeps its old value when the page is empty.
                        travels.clear();
                        if(cache.size() > 0){
                            lastId = cache.get(cache.size() - 1).id;
                            travels.addAll(cache);
                        }

                        adapter.notifyDataSetChanged();
                        togt_pullToRefresh.onHeaderRefreshComplete();
                        togt_pullToRefresh.onFooterRefreshComplete();

                        stopProgressDialog();
                        break;

                    case 2:
                        // An empty page leaves the list and lastId as they were and tells the user
                        // this was the last page.
                        if(cache.size() > 0){
                            lastId = cache.get(cache.size() - 1).id;
                            travels.addAll(cache);
                        }else{
                            showToast("最后一页了");
                        }

                        adapter.notifyDataSetChanged();
                        togt_pullToRefresh.onHeaderRefreshComplete();
                        togt_pullToRefresh.onFooterRefreshComplete();
                        stopProgressDialog();
                        break;
                }
            }
        };
    }

    /**
     *
     *  方法功能描述：加载数据
     */
    private void dataList() {
        // Every request carries c=jb, a=lists and listRows=10, plus whichever filters are set,
        // with a 30000 ms timeout.
        String url = getString(R.string.BASEURL);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(30000);
        AjaxParams params = new AjaxParams();

        params.put("c","jb");
        params.put("a","lists");
        params.put("listRows",""+listRows);

        if(types != null && !types.equals("")){
            params.put("types",types);
        }

        if(days != null && !days.equals("")){
            params.put("days",days);
            Log.d("dataList","days:"+days);
        }

        // Paging by id: if the first page ended with an item whose id is X, a pull-up sends
        // lastid=X.
        if(notFirstData){
            params.put("lastid",lastId);
        }

        fh.get(url,params,new AjaxCallBack<String>(){
            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
                Log.d("CitySameHappyActivity","errorNo:"+errorNo);
                stopProgressDialog();
                isCreat = false;
                togt_pullToRefresh.onHeaderRefreshComplete();
                togt_pullToRefresh.onFooterRefreshComplete();
            }

            @Override
            public void onStart() {
                super.onStart();
                if(isCreat){
                    startProgressDialog();
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Cleared before parsing, so both success and parse-error paths leave later pull
                // refreshes dialog-free.
                isCreat = false;
                Log.d("onSuccess","jbRecord:"+s);

                // 去掉 UTF-8 BOM
                if (!StringUtils.isEmpty(s)&& s.startsWith("\ufeff")) {
                    s = s.substring(1);
                }

                try {
                     JSONObject jso = new JSONObject(s);
                     // A false status posts error code -1; a missing status key makes getBoolean
                     // throw and lands in the catch block instead.
                     if(jso.getBoolean("status")){
                         JSONArray info = jso.optJSONArray("info");
                         // cache is cleared only when status is true, so the handler never sees
                         // items from an earlier response alongside new ones.
                         cache.clear();
                         // A missing "info" array leaves cache empty: a replace then shows an
                         // empty list, an append shows the last-page toast.
                         for(int i = 0; info != null && i < info.length(); i++){
                             JSONObject jsn = info.optJSONObject(i);
                             Log.d("onSuccess","info:"+jsn);
                             String id = jsn.optString("id");
                             String senddate = jsn.optString("senddate");
                             String enddate = jsn.optString("enddate");

                             System.out.println("senddate:"+senddate);
                             System.out.println("enddate:"+enddate);

                             String pic = jsn.optString("pic");
                             String interested = jsn.optString("interested");
                             String departure = jsn.optString("departure");
                             String destination = jsn.optString("destination");
                             String nowPeopleNum = jsn.optString("nowPeopleNum");

                             // The row keeps one combined date text, start and end joined by "~".
                             cache.add(new TogetherTravel(id,pic,senddate+"~"+enddate, departure,destination,nowPeopleNum,interested));
                         }

                         // handlerValue is read when the response arrives, so it reflects the most
                         // recent call to dataList before that.
                         handler.sendEmptyMessage(handlerValue);
                    }else{
                         Message msg = new Message();
                         msg.obj = "获取数据失败";
                         msg.what = -1;
                         handler.sendMessage(msg);
                     }
               } catch (JSONException e) {
                 Message msg = new Message();
                 msg.obj = "请求服务器异常";
                 msg.what = -1;
                 handler.sendMessage(msg);
            }
          }
        });
    }

    /**
     *
     *  方法功能描述：下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
         // Reloads the first page with the current filters; isCreat is not set, so no progress
         // dialog appears over the pull indicator.
         handlerValue = 1;
         notFirstData = false;
        dataList();
    }

    /**
     *
     *  方法功能描述：上拉加载
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Appends the next page after lastId; the handler's code 2 keeps the existing rows.
        handlerValue = 2;
        notFirstData = true;
        dataList();
    }


}
