/*
 * LinearLayout that wraps a list with a header above and a footer below its visible area, and
 * reveals them by scrolling the whole layout. Pulling down at the list's top triggers a header
 * refresh; pulling up at its bottom triggers a footer load. Once the finger passes the touch slop,
 * onInterceptTouchEvent decides whether the gesture is a pull and which way it goes. onTouchEvent
 * then turns finger travel into a scroll offset and state, and on release either fires the
 * callback or scrolls back. While either side is REFRESHING no new pull begins; the caller ends it
 * with the matching complete method.
 */
package com.ixvinix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvinix.R;

import java.util.Date;

/**
 * 包着一个 ListView 的布局：列表在顶部时下拉 = 头部刷新，在底部时上拉 = 底部加载。
 * 头部（refresh_header）放在内容上方、底部（refresh_footer）放在内容下方，拉动时滚动本布局把它们露出来。
 */
public class PullToRefreshView extends LinearLayout {
	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/**
	 * DIR_NONE until interception picks a direction, and reset on every release.
	 */
	private static final int DIR_NONE = 0, DIR_DOWN = 1, DIR_UP = 2;
	// 手指移动距离与头/底部露出距离之比
	private static final int RATIO = 2;

	private View mHeaderView, mFooterView;
	private ImageView mHeaderImage, mFooterImage;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private TextView mHeaderText, mFooterText, mHeaderUpdated;
	// 底部未加载时的提示（布局中的文字）
	private CharSequence mFooterPullText;
	private AdapterView<?> mAdapterView;

	private int mHeaderState = IDLE, mFooterState = IDLE;
	private int mDirection = DIR_NONE;
	/**
	 * mDownY is the gesture start used for the slop test; mLastY is the point the last applied
	 * move was measured from.
	 */
	private int mLastY, mDownY;
	/**
	 * Minimum travel before a move counts as a pull, so taps and small jitter still reach the
	 * list.
	 */
	private int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdated = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		// Saved before setFooterState overwrites the text, so IDLE and PULL can restore the
		// layout's wording.
		mFooterPullText = mFooterText.getText();
		mFooterImage.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		setHeaderState(IDLE);
		setFooterState(IDLE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first AdapterView child is used for the top and bottom checks; without one, no
		// pull ever starts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
				break;
			}
		}
		// Added after the search so the header is the first child and the footer the last.
		addView(mHeaderView, 0);
		addView(mFooterView);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** 内容（头、底部以外的子视图）按本布局的高度纵向排列，头和底部按自身高度测量 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int used = 0, maxWidth = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			if (child == mHeaderView || child == mFooterView) {
				// Header and footer get an unbounded height so their full size is known for the
				// reveal thresholds.
				measureChild(child, widthMeasureSpec, unspecified);
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Each content child sees the height already used by the ones before it.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, used);
			used += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
		}
		// Header and footer are not counted, so the layout's own size covers only the content.
		setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(used + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	/** 头部在可见区域之上，底部在可见区域之下 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE || child == mHeaderView || child == mFooterView)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = getPaddingLeft() + lp.leftMargin;
			y += lp.topMargin;
			child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			y += child.getMeasuredHeight() + lp.bottomMargin;
		}
		// The footer goes at the content's bottom or the view's bottom, whichever is lower, so a
		// short list still keeps it out of sight.
		y = Math.max(y + getPaddingBottom(), b - t);
		// The header sits entirely at negative y, above the top edge, until scrolling reveals it.
		mHeaderView.layout(0, -mHeaderView.getMeasuredHeight(), width, 0);
		mFooterView.layout(0, y, width, y + mFooterView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen Y, since scrolling this layout shifts local coordinates and would feed back
		// into the distance.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN is never intercepted, so the list gets the gesture first.
			mDownY = mLastY = y;
			mDirection = DIR_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - mDownY;
			// No new pull starts while either side is refreshing or before the finger passes the
			// slop.
			if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(dy) < mTouchSlop)
				break;
			if (dy > 0 && mOnHeaderRefreshListener != null && isAtTop()) {
				mDirection = DIR_DOWN;
				mLastY = y;
				// Returning true sends the rest of the gesture to onTouchEvent; resetting mLastY
				// keeps the slop distance out of the reveal.
				return true;
			}
			if (dy < 0 && mOnFooterRefreshListener != null && isAtBottom()) {
				mDirection = DIR_UP;
				mLastY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子视图接收时事件直接到这里
			mDownY = mLastY = y;
			// Claiming DOWN is what lets the following moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDirection == DIR_NONE) {
				// When no child took DOWN, interception never runs, so the same test is applied
				// here to pick a direction.
				if (onInterceptTouchEvent(e))
					return true;
				break;
			}
			// offset is how far the side is revealed: the current reveal (-scrollY) plus half the
			// new finger travel. Example: scrollY -40 and 30 px more downward give 40 + 15 = 55,
			// so scrollTo(0, -55).
			int offset = -getScrollY() + (y - mLastY) / RATIO;
			if (mDirection == DIR_DOWN) {
				// Clamped so a downward pull pushed back up stops at 0 instead of revealing the
				// footer.
				offset = Math.max(offset, 0);
				setHeaderState(offset >= mHeaderView.getHeight() ? RELEASE : PULL);
			} else {
				offset = Math.min(offset, 0);
				setFooterState(-offset >= mFooterView.getHeight() ? RELEASE : PULL);
			}
			// mLastY moves only when the travel produced at least one pixel of offset, so 1 px
			// moves accumulate instead of being lost to integer division.
			if ((y - mLastY) / RATIO != 0)
				mLastY = y;
			scrollTo(0, -offset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int dir = mDirection;
			// Cleared before the callbacks so the next gesture starts fresh.
			mDirection = DIR_NONE;
			boolean up = e.getAction() == MotionEvent.ACTION_UP;
			if (dir == DIR_DOWN) {
				if (up && mHeaderState == RELEASE) {
					// 先进入刷新状态再回调，回调内调用 onHeaderRefreshComplete 也没问题
					setHeaderState(REFRESHING);
					// Scrolls to show exactly the header while refreshing.
					scrollTo(0, -mHeaderView.getHeight());
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					// Released too early or cancelled: the header is reset and scrolled away.
					onHeaderRefreshComplete();
				}
			} else if (dir == DIR_UP) {
				if (up && mFooterState == RELEASE) {
					setFooterState(REFRESHING);
					// A positive scroll shows the footer below the content.
					scrollTo(0, mFooterView.getHeight());
					mOnFooterRefreshListener.onFooterRefresh(this);
				} else {
					onFooterRefreshComplete();
				}
			}
			return true;
		}
		return false;
	}

	/** 头部刷新完成：收起头部（任何时候调用都可以） */
	public void onHeaderRefreshComplete() {
		// The update time is written only when a real refresh ends, not when a pull is abandoned.
		if (mHeaderState == REFRESHING)
			mHeaderUpdated.setText(getResources().getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());
		setHeaderState(IDLE);
		// Scrolls back only if the header is showing, so a visible footer is not reset by this
		// call.
		if (getScrollY() < 0)
			scrollTo(0, 0);
	}

	/** 底部加载完成：收起底部（任何时候调用都可以） */
	public void onFooterRefreshComplete() {
		setFooterState(IDLE);
		if (getScrollY() > 0)
			scrollTo(0, 0);
	}

	private boolean isAtTop() {
		if (mAdapterView == null)
			return false;
		// An empty list counts as both top and bottom, so either pull can start.
		if (mAdapterView.getChildCount() == 0)
			return true;
		// The first row must sit fully at the list's top padding, not merely be partly visible.
		return mAdapterView.getFirstVisiblePosition() == 0
				&& mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop();
	}

	private boolean isAtBottom() {
		if (mAdapterView == null)
			return false;
		int count = mAdapterView.getChildCount();
		if (count == 0)
			return true;
		// The last adapter row must be visible with its bottom inside the list's bottom padding.
		return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& mAdapterView.getChildAt(count - 1).getBottom()
						<= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow flips once releasing would trigger the action.
		mHeaderImage.setRotation(state == RELEASE ? 180 : 0);
		mHeaderText.setText(state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: state == RELEASE ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mFooterImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mFooterImage.setRotation(state == RELEASE ? 180 : 0);
		if (state == REFRESHING)
			mFooterText.setText(R.string.load_ing);
		else if (state == RELEASE)
			mFooterText.setText(R.string.pull_to_refresh_release_label);
		else
			mFooterText.setText(mFooterPullText);
	}
}
