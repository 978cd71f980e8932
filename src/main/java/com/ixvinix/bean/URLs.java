/*
 * Gathers the server endpoints the app calls as string constants, each built by putting the scheme
 * in front of a host and an API path that ends in a slash. Two bases come from Android string
 * resources, and the rest are fixed. Two private helpers cut a key out of a URL and add a scheme
 * to a bare path.
 */
package com.ixvinix.bean;

import com.ixvinix.R;
import com.ixvinix.tool.AppContext;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLs implements Serializable {
	
	/**
	 * Resolved when the class is first loaded, through the application singleton, so the app
	 * context must exist before any constant here is read.
	 */
	public final static String HOST = AppContext.getInstance().getString(R.string.BASEURL);

	public final static String HTTP = "http://";
	
	public final static String HTTPS = "https://";
	
	//本地图片地址
	public final static String LVYOU_PIC=AppContext.getInstance().getString(R.string.HOST);
	
	// 延安APP服务器地址
	public final static String LVYOU = HOST;
	
	// 售票积分充值网点
	public final static String RECHARGE_POINT=HTTP + "www.tourism.example" + "/api/zsca/wangdian/";
	
	//注册用户
	public final static String USER_REGISTER=HTTP + "www.tourism.example" + "/api/zsca/register/";
	
	//首页广告
	public final static String ADVERT_INFO=HTTP + "www.tourism.example" + "/api/zsca/advertisement/";
	
	//首页广告
	public final static String ADVERT_PARK=HTTP + "www.tourism.example" + "/api/zxxa/advertisement/";
	
	//首页广告数量
	public final static String ADVERT_COUNT=HTTP + "www.tourism.example" + "/api/zsca//adcount/";
	
	//更换手机号码改动
	public final static String TEL_CHANGE=HTTP + "www.tourism.example" + "/api/zsca/updatetel/";
	
	//更换身份证号码改动
	public final static String IDCARD_CHANGE=HTTP + "www.tourism.example" + "/api/zsca/updateidcard/";
	

	//更新版本号
	public final static String VERSION_UPDATE=HTTP + "www.tourism.example" + "/api/zsca/version_update/";
	
	//天气，pm值
	public final static String WEATHER = HTTP + "api.map.baidu.com" + "/telematics/v3/weather?location=%E5%BB%B6%E5%AE%89&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE";
	
	
	//******公共交通*********//
	// 寻车帮
	public final static String CAR_HELP = HTTP + "www.tourism.example"+"/api/zxxa/car_help/";
	// 车票预定
	public final static String ORDER = HTTP + "www.tourism.example"+"/api/zsca/order/";
	// 预定车票查询
	public final static String CHECK_ORDER = HTTP + "www.tourism.example"+"/api/zxxa/check_order/";
	// 更换手机号码改动
	public final static String PARK_TEL_CHANGE=HTTP + "www.tourism.example" + "/api/zxxa/updatetel/";
	// 寻车帮—寻车预定
	public final static String FIND_ME=HTTP + "www.tourism.example" + "/api/zsca/renzhaoren/";
		
	// 清洗车辆
	public final static String ORIGINA = HTTP + "www.tourism.example"+"/api/zxxa/car_check/";
	// 车辆污染度
	public final static String CARTYPE = HTTP + "www.tourism.example"+"/api/zxxa/car_model/";
	// 车辆污染度预定单提交
	public final static String ORIGINA_ORDER = HTTP + "www.tourism.example"+"/api/zxxa/car_order/";
	// 车辆污染度预定单查询
	public final static String USER_ORIGINA_ORDER = HTTP + "www.tourism.example"+"/api/zxxa/carorder_query/";
	
	
	
	private final static String parseObjKey(String path,String url_type) {
		path = URLDecoder.decode(path);
		// Takes the text after the first occurrence of url_type. Example: path "x/item/42?a=1"
		// with url_type "item/" gives index 2 + 5 = 7, and the result is "42" once the query is
		// cut off.
		int index = path.indexOf(url_type) + url_type.length();
		path = path.substring(index);
		return path.contains("?") ? path.split("\\?")[0] : path;
	}
	
	
	private final static String formatURL(String path) {
		if (!path.startsWith(HTTP) && !path.startsWith(HTTPS)) {
			path = HTTP + URLEncoder.encode(path);
		}
		return path;
	}
}
