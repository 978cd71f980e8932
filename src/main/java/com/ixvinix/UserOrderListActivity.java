/*
 * Shows an order-list screen with four category tabs (spot, dining, hotel, disport) that act as a
 * single-choice switch. initView wires every tab to switchClickListener and starts with the spot
 * tab selected. A click first checks network connectivity through AppContext; when offline it only
 * shows a toast, otherwise footerSwtich restyles the tabs. Selecting a tab changes only the tab
 * styling here.
 */
package com.ixvinix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.UIHelper;

/**
 * 用户中心 订单列表
 */
public class UserOrderListActivity extends Activity {
	private ImageView mBack;
	private TextView mTextViewSpot;
	private TextView mTextViewDining;
	private TextView mTextViewHotel;
	private TextView mTextViewDisport;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_order_list);
		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.order_list_back);
		mTextViewSpot = (TextView) findViewById(R.id.order_list_spot);
		mTextViewDining = (TextView) findViewById(R.id.order_list_dining);
		mTextViewHotel = (TextView) findViewById(R.id.order_list_hotel);
		mTextViewDisport = (TextView) findViewById(R.id.order_list_disport);
		
		mBack.setOnClickListener(UIHelper.finish(this));
		mTextViewSpot.setOnClickListener(switchClickListener);
		mTextViewDining.setOnClickListener(switchClickListener);
		mTextViewHotel.setOnClickListener(switchClickListener);
		mTextViewDisport.setOnClickListener(switchClickListener);
		footerSwtich(mTextViewSpot);
	}
	
	/**
	 * The network check runs before the switch, so no tab changes while offline.
	 */
	private View.OnClickListener switchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppContext aContext = (AppContext) getApplication();
			// 检查网络是否在连接状态
			if (!aContext.isNetworkConnected()) {
				Toast.makeText(UserOrderListActivity.this,getString(R.string.network_not_connected),Toast.LENGTH_LONG).show();
				return;
			}
			switch (v.getId()) {
			case R.id.order_list_spot:
				footerSwtich(mTextViewSpot);
				break;
			case R.id.order_list_dining:
				footerSwtich(mTextViewDining);
				break;
			case R.id.order_list_hotel:
				footerSwtich(mTextViewHotel);
				break;
			case R.id.order_list_disport:
				footerSwtich(mTextViewDisport);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Compares by reference against the four fields, so it must be given one of them; any other
	 * view leaves all four tabs enabled and grey. The chosen tab is disabled and white, so tapping
	 * it again fires no click, while each other tab is enabled and grey.
	 */
	private void footerSwtich(TextView textView) {
		if(textView==mTextViewSpot){
			mTextViewSpot.setEnabled(false);
			mTextViewSpot.setTextColor(Color.parseColor("#FFFFFF"));
		}else {
			mTextViewSpot.setEnabled(true);
			mTextViewSpot.setTextColor(Color.parseColor("#626262"));
		}
		if(textView==mTextViewDining){
			mTextViewDining.setEnabled(false);
			mTextViewDining.setTextColor(Color.parseColor("#FFFFFF"));
		}else {
			mTextViewDining.setEnabled(true);
			mTextViewDining.setTextColor(Color.parseColor("#626262"));
		}
		if(textView==mTextViewHotel){
			mTextViewHotel.setEnabled(false);
			mTextViewHotel.setTextColor(Color.parseColor("#FFFFFF"));
		}else {
			mTextViewHotel.setEnabled(true);
			mTextViewHotel.setTextColor(Color.parseColor("#626262"));
		}
		if(textView==mTextViewDisport){
			mTextViewDisport.setEnabled(false);
			mTextViewDisport.setTextColor(Color.parseColor("#FFFFFF"));
		}else {
			mTextViewDisport.setEnabled(true);
			mTextViewDisport.setTextColor(Color.parseColor("#626262"));
		}
	}
}
