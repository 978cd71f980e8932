/*
 * Shows one information item opened from the list screen: it reads the picture path, title and
 * content from the launching Intent, puts the text into the views and loads the picture in the
 * background with FinalBitmap, using the HOST string as a prefix to the path.
 */
package com.ixvinix;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.tool.UIHelper;

import net.tsz.afinal.FinalBitmap;

public class InformationDetailActivity extends BaseActivity {
	
	private ImageView mBack;
	private TextView mTextViewTitle;
	private TextView mTextViewTitle1;
	private TextView mTextViewContent;
	private ImageView mImageViewPic;
	
	private String url,title,content;
	private FinalBitmap finalBitmap = null;//加载图片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_detail);
		
		initView();
	}
	
	/**
	 * Reads the extras set by the list screen. Title and content arrive with HTML and "&nbsp;"
	 * already stripped.
	 */
	private void initView(){
		// "url" is a relative picture path, not a page link; it only gets its host prefix further
		// down, when the picture address is built.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		finalBitmap = FinalBitmap.create(getApplicationContext());// 初始化FinalBitmap模块
		finalBitmap.configLoadfailImage(R.drawable.nopicture);
		finalBitmap.configLoadingImage(R.drawable.config_loading);
		// Pictures here are scaled to at most 320 by 150, larger than the 60 by 60 thumbnails the
		// list screen configures on its own FinalBitmap instance.
		finalBitmap.configBitmapMaxWidth(320);
		finalBitmap.configBitmapMaxHeight(150);
		finalBitmap.configBitmapLoadThreadSize(5);
		finalBitmap.configMemoryCachePercent(0.5f);
		
		mBack = (ImageView)findViewById(R.id.information_detail_back);
		mTextViewTitle = (TextView)findViewById(R.id.information_detail_title);
		mTextViewTitle1 = (TextView)findViewById(R.id.information_detail_title1);
		mTextViewContent = (TextView)findViewById(R.id.information_detail_content);
		mImageViewPic = (ImageView)findViewById(R.id.information_detail_pic);

		mBack.setOnClickListener(UIHelper.finish(this));
		// Only mTextViewTitle1 receives the title; mTextViewTitle keeps whatever the layout gives
		// it.
		mTextViewTitle1.setText(title);
		mTextViewContent.setText(content);
		
		String picUrl = getString(R.string.HOST)+url;
		// FinalBitmap shows config_loading while fetching and nopicture if the load fails, so the
		// view is never left blank.
		finalBitmap.display(mImageViewPic, picUrl);
	}
}
