/*
 * Toast with a custom top-of-screen layout that shows a message and can play a short sound when
 * shown. makeText is the only way to build one, since the constructor is private, and show adds
 * the sound.
 */
package com.ixvinix.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinix.R;

/**
 * 刷新后提示新数据条数的 Toast，可带提示音
 */
public class NewDataToast extends Toast {
	private final Context context;
	private final boolean playSound;

	private NewDataToast(Context context, boolean playSound) {
		super(context);
		this.context = context;
		this.playSound = playSound;
	}

	public static NewDataToast makeText(Context context, CharSequence text, boolean playSound) {
		NewDataToast toast = new NewDataToast(context, playSound);
		// Inflated without a parent, so the layout's root params are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.new_data_toast, null);
		((TextView) view.findViewById(R.id.new_data_toast_message)).setText(text);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		// Pinned to the top and stretched to full width.
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		return toast;
	}

	@Override
	public void show() {
		super.show();
		if (playSound) {
			// A new player is created on every show, and each one is released in its own
			// completion callback.
			MediaPlayer player = MediaPlayer.create(context, R.raw.newdatatoast);
			// create 在音频无法打开时返回 null
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		}
	}
}
