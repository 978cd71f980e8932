/*
 * Shows one entry passed in through the launching intent's extras: a title, an address, some text,
 * a star rating and a picture. onCreate reads the extras into fields, then initUI binds the views,
 * configures FinalBitmap and fills each view only when its value is non-empty. The picture is
 * loaded asynchronously by FinalBitmap from the HOST resource string joined with the pic path.
 */
package com.ixvinix;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvinix.tool.UIHelper;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

public class MasterDetailActivity extends BaseActivity {
	
	TextView drs_detail_title, drs_detail_content, drs_detail_address;
	RatingBar drs_detail_rating;
	ImageView drs_detail_pic;
	
	private ImageView zoomImageView; 
	private Bitmap bitmap;
	
	String pic,stars="0.0",content,adds,title;
	
	private ImageView btnGoHome=null;
	
	FinalHttp fh=null;
	FinalBitmap fb=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.master_detail);
		
		// getExtras returns null when the intent carries no extras, so this activity must be
		// started with them.
		Bundle bunde=this.getIntent().getExtras();
		pic=bunde.getString("pic");
		stars=bunde.getString("stars");
		content=bunde.getString("content");
		adds=bunde.getString("adds");
		title=bunde.getString("title");
		initUI();
	}

	private void initUI(){
		
		String host=getString(R.string.HOST);
		
		btnGoHome = (ImageView) findViewById(R.id.btnGoHome);
		
		drs_detail_pic = (ImageView) findViewById(R.id.drs_detail_pic);
		drs_detail_address = (TextView) findViewById(R.id.drs_detail_address);
		drs_detail_content = (TextView) findViewById(R.id.drs_detail_content);
		drs_detail_title = (TextView) findViewById(R.id.drs_detail_title);
		drs_detail_rating = (RatingBar) findViewById(R.id.drs_detail_rating);

		btnGoHome.setOnClickListener(UIHelper.finish(this));

		 fh=new FinalHttp();
		 // Decoded pictures are capped at 320x150, use five loader threads, and the memory cache
		 // is given a share of 0.5.
		 fb = FinalBitmap.create(this.getApplicationContext());
		 fb.configLoadfailImage(R.drawable.nopicture);
		 fb.configLoadingImage(R.drawable.config_loading);
		 fb.configBitmapMaxWidth(320);
		 fb.configBitmapMaxHeight(150);
		 fb.configBitmapLoadThreadSize(5);
		 fb.configMemoryCachePercent(0.5f);
		 
		// Only the content view gets placeholder text when its value is empty; the other views
		// keep whatever the layout sets.
		if (!"".equals(content) && null != content) {
			drs_detail_content.setText(content);
		} else {
			drs_detail_content.setText("暂无数据");
		}
		if (!"".equals(pic) && null != pic) {
			fb.display(drs_detail_pic, host+pic);
			
		}
		if (!"".equals(adds) && null != adds) {
			drs_detail_address.setText(adds);
		}
		if (!"".equals(stars) && null != stars) {
			// Only the exact string "0" becomes "1", so a zero rating shows one star, while "0.0"
			// passes through and gives 0. new Float throws NumberFormatException on non-numeric
			// text.
			if ("0".equals(stars)) {
				stars = "1";
			}
			drs_detail_rating.setRating(new Float(stars));
		}
		if (!"".equals(title) && null != title) {
			drs_detail_title.setText(title);
		}
		 
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
