/*
 * Shows one travel route from intent extras alone: a title, HTML body text and a picture loaded
 * from the server. No network request is made here beyond the image load.
 */
package com.ixvinix;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.tool.UIHelper;

import net.tsz.afinal.FinalBitmap;

/**
 * 线路详情：extras为 id、url（图片相对路径）、title、content（HTML）
 */
public class LineDetailActivity extends BaseActivity {

	private ImageView mBack;
	private ImageView mImageViewPic;
	private TextView mTextViewTitle;
	private TextView mTextViewContent;

	private String id, url, title, content;
	private FinalBitmap finalBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_detail);
		initView();
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");

		// The image loader is set up with a loading placeholder, a failure image, and size, thread
		// and memory-cache limits before display is called.
		finalBitmap = FinalBitmap.create(getApplicationContext());
		finalBitmap.configLoadfailImage(R.drawable.nopicture);
		finalBitmap.configLoadingImage(R.drawable.config_loading);
		finalBitmap.configBitmapMaxWidth(320);
		finalBitmap.configBitmapMaxHeight(150);
		finalBitmap.configBitmapLoadThreadSize(5);
		finalBitmap.configMemoryCachePercent(0.5f);

		mBack = (ImageView) findViewById(R.id.line_detail_back);
		mImageViewPic = (ImageView) findViewById(R.id.line_detail_pic);
		mTextViewTitle = (TextView) findViewById(R.id.line_detail_title);
		mTextViewContent = (TextView) findViewById(R.id.line_detail_content);

		mBack.setOnClickListener(UIHelper.finish(this));
		mTextViewTitle.setText(title);
		// 内容为HTML，图片标签不加载
		mTextViewContent.setText(Html.fromHtml(content == null ? "" : content));
		// The picture path is relative, so the HOST string is prefixed. For example, url
		// upload/a.jpg becomes HOST + upload/a.jpg.
		finalBitmap.display(mImageViewPic, getString(R.string.HOST) + url);
	}
}
