/*
 * ListView whose first row is a pull-down header: dragging down while the list is at its top
 * reveals the header by changing its top padding. Releasing after pulling it fully into view
 * starts a refresh. State goes from DONE to PULL_TO_REFRESH or RELEASE_TO_REFRESH, then to
 * REFRESHING, then back to DONE, and setState keeps the arrow, spinner and label in step.
 * onTouchEvent drives the transitions using the first visible position from onScroll, and the
 * caller ends a refresh with onRefreshComplete.
 */
package com.ixvinix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvinix.R;

/**
 * 下拉刷新的 ListView：第 0 项是下拉头（数据项从 position 1 开始）。
 * 设置了自己的 OnScrollListener 的调用方须把 onScroll / onScrollStateChanged 转给本控件。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	// 手指移动距离与下拉头移动距离之比
	private static final int RATIO = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Full header height, measured once in init; a top padding of minus this value hides the
	 * header.
	 */
	private int headHeight;

	private int state = DONE;
	/**
	 * Updated only through onScroll, so touch handling works from a stale value if scroll
	 * callbacks are not forwarded here.
	 */
	private int firstItemIndex;
	/**
	 * True while the current gesture is tracked as a pull.
	 */
	private boolean recording;
	/**
	 * Y where tracking began; the pull distance is measured from here.
	 */
	private int startY;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		arrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		// Measured without limits because the view is not laid out yet and its height would still
		// read 0.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// Added as a non-selectable header, so adapter rows start at position 1.
		addHeaderView(headView, null, false);
		// DONE applies the negative padding, so the header starts hidden.
		setState(DONE);
		// Registers this view for its own scroll callbacks; an outside setOnScrollListener call
		// replaces it, which is why callers must forward the events.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can begin only if the first visible item is the header.
			recording = firstItemIndex == 0;
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Tracking can also begin mid-gesture once the list has been scrolled back to the top.
			if (!recording && firstItemIndex == 0) {
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING) {
				// Example: the finger moves 300 px, so distance is 150. With a 100 px header the
				// state becomes RELEASE_TO_REFRESH and the top padding 50, showing the header plus
				// 50 px of space.
				int distance = (y - startY) / RATIO;
				if (distance > 0) {
					setState(distance >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, distance - headHeight, 0, 0);
					// Keeps the header row at the top while its padding grows.
					setSelection(0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// A cancelled gesture never starts a refresh, even past the threshold.
			if (state == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
				setState(REFRESHING);
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (state != REFRESHING) {
				setState(DONE);
			}
			break;
		}
		// Always passed on so normal list scrolling keeps working.
		return super.onTouchEvent(event);
	}

	/** 刷新完成：收起下拉头，lastUpdated 显示在下拉头的更新时间处 */
	public void onRefreshComplete(String lastUpdated) {
		lastUpdatedTextView.setText(lastUpdated);
		lastUpdatedTextView.setVisibility(View.VISIBLE);
		onRefreshComplete();
	}

	/** 刷新完成：收起下拉头（任何时候调用都可以） */
	public void onRefreshComplete() {
		setState(DONE);
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			// For the pull states, onTouchEvent sets the padding itself.
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(newState == RELEASE_TO_REFRESH ? 180 : 0);
			tipsTextView.setText(newState == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// At zero padding the whole header stays visible during the refresh.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			// Only this branch hides the header.
			headView.setPadding(0, -headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}
}
