/*
 * Shows one article: its title twice, its HTML body with inline images, and a header picture.
 * initView reads url, title and content from the intent. It renders the HTML once without images
 * so the text appears at once, then renders it again on a worker thread with imgGetter, which
 * downloads each img source, and posts the result back through runOnUiThread. The header picture
 * is first requested through FinalBitmap.display and then looked up in FinalBitmap's caches. A
 * cached hit is rounded with ImageUtils.getCircleBitmap and set directly on the view.
 */
package com.ixvinix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.tool.ImageUtils;
import com.ixvinix.tool.UIHelper;

import java.io.InputStream;
import java.net.URL;

import net.tsz.afinal.FinalBitmap;

public class MissDetailActivity extends BaseActivity {
	
	// 章节图片
	private ImageView mImageViewPic;
	// 顶部返回的按钮
	private ImageView mBack;
	
	// 标题
	private TextView mTextViewTitle;
	//标题
	private TextView mTextViewTitle1;
	// 章节内容
	private TextView mTextViewContent;
	
	private String url;
	private String title;
	private String content;
	
	private FinalBitmap finalBitmap=null;
	
	 

	/**
	 * Html.fromHtml calls this for each img tag and fetches the source synchronously, so it is only
	 * used off the main thread. Any exception returns null, and text parsing still goes on.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				InputStream is = (InputStream) new URL(source).getContent();
				drawable = Drawable.createFromStream(is, "src");
				is.close();
				// Bounds are set to the picture's own size because the HTML image span draws
				// within the drawable's bounds, which start out empty.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			} catch (Exception e) {
				return null;
			}
			return drawable;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miss_detail);
		initView();
	}

	private void initView() {
		url = getIntent().getStringExtra("url");
		title=getIntent().getStringExtra("title");
		content=getIntent().getStringExtra("content");
		
		 finalBitmap = FinalBitmap.create(getApplicationContext());
		 finalBitmap.configLoadfailImage(R.drawable.nopicture);
		 finalBitmap.configLoadingImage(R.drawable.config_loading);
		 finalBitmap.configBitmapMaxWidth(320);
		 finalBitmap.configBitmapMaxHeight(150);
		 finalBitmap.configBitmapLoadThreadSize(5);
		 finalBitmap.configMemoryCachePercent(0.5f);
		 
		mBack = (ImageView) findViewById(R.id.miss_detail_back);
		mTextViewTitle = (TextView) findViewById(R.id.miss_detail_title);
		mTextViewTitle1 = (TextView) findViewById(R.id.miss_detail_title1);
		mTextViewContent = (TextView) findViewById(R.id.miss_detail_content);
		
		mImageViewPic = (ImageView) findViewById(R.id.miss_detail_pic);

		mBack.setOnClickListener(UIHelper.finish(this));
		mTextViewTitle.setText(title);
		mTextViewTitle1.setText(title);
		// With a null ImageGetter, fromHtml draws a default placeholder for each img tag, so the
		// text can show before any image is fetched.
		Spanned withoutImages = Html.fromHtml(content, null,
				null);
		mTextViewContent.setText(withoutImages);
		// The inline pictures are fetched on a worker thread, then the text is set again with them.
		new Thread() {
			public void run() {
				final Spanned withImages = Html.fromHtml(content, imgGetter, null);
				runOnUiThread(new Runnable() {
					public void run() {
						// Views may only be changed on the main thread, which is why the result is
						// posted back.
						mTextViewContent.setText(withImages);
					}
				});
			}
		}.start();
		// LinkMovementMethod makes links in the rendered HTML respond to taps.
		mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
		Bitmap bitmap=null;
		// The intent's url is a path relative to the HOST resource string.
		String picUrl=getString(R.string.HOST)+url;
		 
		// display loads asynchronously, so the cache lookups below may still find nothing on a
		// first visit.
		finalBitmap.display(mImageViewPic, picUrl);
		
		// 依次从缓存、磁盘缓存、内存缓存中取图片
		if(bitmap == null) {
			// Each lookup's result goes through getCircleBitmap with radius 14, and the next
			// source is tried only when that result is null.
			bitmap = finalBitmap.getBitmapFromCache(picUrl);
			bitmap=ImageUtils.getCircleBitmap(bitmap, 14.0f);
		}
		if(bitmap == null) {
			bitmap = finalBitmap.getBitmapFromDiskCache(picUrl);
			bitmap=ImageUtils.getCircleBitmap(bitmap, 14.0f);
		}
		if(bitmap == null) {
			bitmap = finalBitmap.getBitmapFromMemoryCache(picUrl);
			bitmap=ImageUtils.getCircleBitmap(bitmap, 14.0f);
		}
		if(bitmap == null) {
			Bitmap bt=BitmapFactory.decodeResource(getResources(), R.drawable.nopicture);
			ImageUtils.getCircleBitmap(bt, 14.0f);
		}else {
			bitmap=ImageUtils.getCircleBitmap(bitmap, 14.0f);
		   // A cached bitmap replaces whatever display has placed, so the rounded version shows at
		   // once.
		   mImageViewPic.setImageBitmap(bitmap);
		}
	}
	
	
	
}
