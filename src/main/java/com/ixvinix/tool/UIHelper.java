/*
 * Static UI shortcuts: a listener that closes an activity, toast overloads, and a dialog that
 * loads a remote image for a full-size view.
 */
package com.ixvinix.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvinix.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 界面帮助类
 */
public class UIHelper {

	/** 点击后关闭 activity（返回按钮用） */
	public static View.OnClickListener finish(final Activity activity) {
		// The listener keeps a reference to the activity for as long as the view holds the
		// listener.
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Here msg is a string resource id, not text.
	 */
	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * time goes straight to Toast as its duration, normally LENGTH_SHORT or LENGTH_LONG.
	 */
	public static void ToastMessage(Context cont, String msg, int time) {
		Toast.makeText(cont, msg, time).show();
	}

	/** 对话框中显示大图，点击图片关闭 */
	public static void showImageZoomDialog(Context context, String imgUrl) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_zoom_dialog);
		// Touching outside the dialog closes it, as does tapping the image below.
		dialog.setCanceledOnTouchOutside(true);
		ImageView image = (ImageView) dialog.findViewById(R.id.imagezoomdialog_image);
		// A new FinalBitmap is made on every call; the loading image shows until the download
		// ends, and the fail image replaces it on error.
		FinalBitmap fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.config_loading);
		fb.configLoadfailImage(R.drawable.nopicture);
		fb.display(image, imgUrl);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
