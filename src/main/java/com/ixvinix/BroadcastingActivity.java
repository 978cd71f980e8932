/*
 * Builds a row of six tabs at runtime from TITLES and opens the matching list activity when one is
 * tapped. TITLES, LISTS and marks are parallel arrays indexed by tab position, so a new column
 * needs an entry in both TITLES and LISTS at the same index.
 */
package com.ixvinix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinix.tool.UIHelper;

/**
 * 公播：六个栏目（types 1–6），选中栏目即打开该栏目的列表
 */
public class BroadcastingActivity extends BaseActivity {

	private static final String[] TITLES = { "县市", "党建", "新闻", "招标", "督办", "爆料" };
	private static final Class<?>[] LISTS = { BroadcastingXSActivity.class,
			BroadcastingDJActivity.class, BroadcastingXWActivity.class,
			BroadcastingZBActivity.class, BroadcastingDBActivity.class,
			BroadcastingBLActivity.class };

	private ImageView btnGoHome;
	private LinearLayout tabhost;
	/**
	 * Holds one selection marker per tab, filled in onCreate. Its size comes from TITLES, so it
	 * always matches the tab count.
	 */
	private ImageView[] marks = new ImageView[TITLES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcasting);
		btnGoHome = (ImageView) findViewById(R.id.btnGoHome);
		tabhost = (LinearLayout) findViewById(R.id.tabhost);
		btnGoHome.setOnClickListener(UIHelper.finish(this));
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TITLES.length; i++) {
			// Inflated with attachToRoot false so the tab takes the parent's layout params, then
			// added explicitly below.
			View tab = inflater.inflate(R.layout.tabwidget, tabhost, false);
			((TextView) tab.findViewById(R.id.tv_title)).setText(TITLES[i]);
			marks[i] = (ImageView) tab.findViewById(R.id.iv_mark);
			tab.setOnClickListener(tabClickListener(i));
			tabhost.addView(tab);
		}
	}

	private View.OnClickListener tabClickListener(final int index) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < marks.length; i++) {
					// Only the tapped tab's marker stays visible. For example, tapping index 2
					// hides markers 0, 1, 3, 4 and 5.
					marks[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
				}
				startActivity(new Intent(BroadcastingActivity.this, LISTS[index]));
			}
		};
	}
}
