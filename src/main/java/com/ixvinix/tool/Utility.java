/*
 * Sizes a GridView to its full content height so that, placed inside a scrolling parent, it shows
 * all rows instead of scrolling on its own.
 */
package com.ixvinix.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 让嵌在滚动布局中的 GridView 显示全部行
 */
public class Utility {

	/** 按每行第一项的高度累加，把 GridView 的高度设为全部行的高度；须在 setAdapter 之后调用 */
	public static void setListViewHeightBasedOnChildren(GridView gridView, Context context) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null)
			return;
		int columns = gridView.getNumColumns();
		// getNumColumns can be non-positive, for example with auto-fit before layout; falling back
		// to 1 avoids dividing by zero.
		if (columns <= 0)
			columns = 1;
		int width = gridView.getWidth();
		// Before the first layout the width is 0, so the screen width is used instead.
		if (width <= 0)
			width = context.getResources().getDisplayMetrics().widthPixels;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width / columns, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0, rows = 0;
		// Only the first item of each row is measured, so every row is taken to be as tall as that
		// item. For example, 7 items in 3 columns measure items 0, 3 and 6, giving 3 rows and 2
		// spacings.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
			rows++;
		}
		if (rows > 1)
			total += gridView.getVerticalSpacing() * (rows - 1);
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Padding is added because the total so far covers only rows and spacing.
		params.height = total + gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
