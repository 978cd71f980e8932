/*
 * Draws an ImageView clipped to a rounded rectangle covering the whole view, with corner radii
 * from the roundWidth and roundHeight attributes or 5dp by default. All constructors chain to the
 * three-argument one, which fixes the radii once. onDraw rebuilds the clip path from the current
 * size on every frame, so a resize needs no extra call.
 */
package com.ixvinix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvinix.R;

/**
 * 圆角 ImageView：圆角大小由属性 roundWidth、roundHeight 指定（默认 5dp）
 */
public class RoundAngleImageView extends ImageView {
	private float roundWidth;
	private float roundHeight;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 5dp in pixels: at density 2.0 this is 10px. It is used for both radii when attrs is null
		// or an attribute is missing.
		float def = 5 * context.getResources().getDisplayMetrics().density;
		roundWidth = def;
		roundHeight = def;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, def);
			roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, def);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// The clip applies only between save and restoreToCount, so drawing outside this view is
		// never clipped.
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
