/*
 * Detail screen for a scenic spot. All spot fields come from intent extras and are shown in a list
 * header, and the spot's comments are fetched from the jd controller and listed below it. onCreate
 * runs initView before getCommentData, because parsing refreshes the adapter that initView
 * creates. The address row opens the map with the spot's coordinates converted to microdegrees.
 * Empty or literal null text fields are blanked through textOf, so the labels never show the word
 * null.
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

import com.ixvinix.adapter.CommentListAdapter;
import com.ixvinix.bean.CommentList;
import com.ixvinix.tool.AppException;
import com.ixvinix.tool.HtmlRegexpUtils;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 门票（景点）详情：景点信息取自列表传来的extras，下方为该景点的评论
 */
public class TicketDetailActivity extends BaseActivity {

	private ImageView mBack;
	private ListView mListView;
	private View mHeadView;
	private ImageView mImageViewPic;
	private TextView mTextViewTitle;
	private TextView mTextViewPrice;
	private TextView mTextViewOpentime;
	private TextView mTextViewMenpiao;
	private TextView mTextViewContent;
	private TextView mTextViewTel;
	private TextView mTextViewAddress;
	private LinearLayout mLayoutLine;

	/**
	 * All of these are copied from extras in initView and never reloaded from the server.
	 */
	private String id, pic, title, content, opentime, menpiao, price, tel, address, adds_x, adds_y;
	/**
	 * Shared with mCommentAdapter, so parsing refills this same list in place.
	 */
	private List<Map<String, String>> mCommentLists = new ArrayList<Map<String, String>>();
	private CommentListAdapter mCommentAdapter;
	private FinalBitmap finalBitmap = null;
	private FinalHttp fh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_detail);
		initView();
		getCommentData();
	}

	private void initView() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		pic = intent.getStringExtra("pic");
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		opentime = intent.getStringExtra("opentime");
		menpiao = intent.getStringExtra("menpiao");
		price = intent.getStringExtra("price");
		tel = intent.getStringExtra("tel");
		address = intent.getStringExtra("address");
		adds_x = intent.getStringExtra("adds_x");
		adds_y = intent.getStringExtra("adds_y");

		fh = new FinalHttp();
		finalBitmap = FinalBitmap.create(getApplicationContext());
		finalBitmap.configLoadfailImage(R.drawable.nopicture);
		finalBitmap.configLoadingImage(R.drawable.config_loading);
		finalBitmap.configBitmapMaxWidth(320);
		finalBitmap.configBitmapMaxHeight(150);
		finalBitmap.configBitmapLoadThreadSize(5);
		finalBitmap.configMemoryCachePercent(0.5f);

		mBack = (ImageView) findViewById(R.id.ticket_detail_back);
		mListView = (ListView) findViewById(R.id.comment_list_listview);
		// Inflated without a parent so the ListView can take it as its header. All detail fields
		// are looked up on this header.
		mHeadView = LayoutInflater.from(this).inflate(R.layout.comment_list_head, null);
		mImageViewPic = (ImageView) mHeadView.findViewById(R.id.ticket_detail_pic);
		mTextViewTitle = (TextView) mHeadView.findViewById(R.id.ticket_detail_title);
		mTextViewPrice = (TextView) mHeadView.findViewById(R.id.ticket_detail_price);
		mTextViewOpentime = (TextView) mHeadView.findViewById(R.id.ticket_detail_opentime);
		mTextViewMenpiao = (TextView) mHeadView.findViewById(R.id.ticket_detail_menpiao);
		mTextViewContent = (TextView) mHeadView.findViewById(R.id.ticket_detail_content);
		mTextViewTel = (TextView) mHeadView.findViewById(R.id.ticket_detail_tel_text);
		mTextViewAddress = (TextView) mHeadView.findViewById(R.id.ticket_detail_line_text);
		mLayoutLine = (LinearLayout) mHeadView.findViewById(R.id.ticket_detail_line_lay);

		mBack.setOnClickListener(UIHelper.finish(this));
		mLayoutLine.setOnClickListener(lineClickListener);

		mTextViewTitle.setText(title);
		// 价格为空即免费，与列表一致
		if (StringUtils.isEmpty(price) || price.equals("null")) {
			mTextViewPrice.setText("免费");
		} else {
			mTextViewPrice.setText("￥" + price + "元");
		}
		// Example: a missing opentime shows the label followed by nothing, instead of the word
		// null.
		mTextViewOpentime.setText("开放时间：" + textOf(opentime));
		mTextViewMenpiao.setText("门票信息：" + textOf(menpiao));
		// Tags are stripped and each &nbsp; entity is removed, leaving plain text.
		mTextViewContent.setText(HtmlRegexpUtils.filterHtml(textOf(content)).replace("&nbsp;", ""));
		mTextViewTel.setText("电话：" + textOf(tel));
		mTextViewAddress.setText("地址：" + textOf(address));
		// The image path from the extras is relative and gets the HOST prefix.
		finalBitmap.display(mImageViewPic, getString(R.string.HOST) + pic);

		// 评论图片的点击放大由CommentListAdapter处理
		mCommentAdapter = new CommentListAdapter(this, mCommentLists, R.layout.comment_list_item, finalBitmap);
		// A non-selectable header added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(mHeadView, null, false);
		mListView.setAdapter(mCommentAdapter);
	}

	private String textOf(String s) {
		// Returns the empty string for null and for the literal text null; any other value is
		// returned unchanged.
		return (s == null || s.equals("null")) ? "" : s;
	}

	/**
	 * 地址一栏：到景点的路线（微度经纬度，adds_x为纬度，adds_y为经度）
	 */
	private View.OnClickListener lineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int lat, lon;
			try {
				// Example: adds_x 36.5 gives 36500000. A null or non-numeric extra throws, and the
				// catch shows a toast instead of opening the map.
				lat = (int) (Double.valueOf(adds_x) * 1E6);
				lon = (int) (Double.valueOf(adds_y) * 1E6);
			} catch (Exception e) {
				showToast("暂无位置信息");
				return;
			}
			Intent intent = new Intent(TicketDetailActivity.this, MySideDetailMapActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			startActivity(intent);
		}
	};

	/**
	 * 获取该景点的评论
	 */
	private void getCommentData() {
		String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "jd");
		params.put("a", "pllists");
		// Comments are filtered by the spot id, sent under the jdid key.
		params.put("jdid", id);
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				stopProgressDialog();
				showToast("评论加载失败！");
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
				// Drops a leading byte-order mark before parsing.
				if (t != null && t.startsWith("\uFEFF")) {
					s = t.substring(1);
				}
				parsing(s);
			}
		});
	}

	private void parsing(String t) {
		// An empty response is ignored and the current comments stay.
		if (StringUtils.isEmpty(t)) return;
		try {
			// CommentList.parse reads a stream, so the text is turned back into UTF-8 bytes.
			CommentList commentList = CommentList.parse(new ByteArrayInputStream(t.getBytes("UTF-8")));
			// Only a true status replaces the rows. Otherwise the previous comments remain on
			// screen.
			if (commentList.getStatus()) {
				mCommentLists.clear();
				mCommentLists.addAll(commentList.getCommentLists());
				mCommentAdapter.notifyDataSetChanged();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
}
