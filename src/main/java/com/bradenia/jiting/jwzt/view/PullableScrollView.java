/*
 * A ScrollView that answers the pull-to-refresh layout's Pullable questions from its scroll offset
 * and two switches, and passes every scroll change to an optional PullableScrollViewListener.
 * Pulling down is allowed only at the top and pulling up only at the bottom. The setters can
 * switch either direction off at any time.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.bradenia.jiting.jwzt.request.interfaces.PullableScrollViewListener;

/**
 * PullToRefreshLayout 里的 ScrollView：在顶部时可下拉，滚到底部时可上拉；两个方向都可由外部临时关闭
 * （例如里面的横向控件正在滑动时）。滚动时回调 PullableScrollViewListener。
 */
public class PullableScrollView extends ScrollView implements Pullable {

	/**
	 * Both switches start true. Nothing in this class sets them back, so a caller that turns one
	 * off while an inner control owns the drag must turn it on again afterwards.
	 */
	private boolean pullDownable = true;
	private boolean pullUpable = true;
	private PullableScrollViewListener scrollViewListener;

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(PullableScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public void setPullDownable(boolean pullDownable) {
		this.pullDownable = pullDownable;
	}

	public void setPullUpable(boolean pullUpable) {
		this.pullUpable = pullUpable;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean canPullDown() {
		// getScrollY() is 0 at the top, so this holds only there; the <= also accepts a negative
		// offset.
		return pullDownable && getScrollY() <= 0;
	}

	@Override
	public boolean canPullUp() {
		if (!pullUpable) {
			return false;
		}
		// With no child there is nothing to scroll, so the view counts as already being at its
		// bottom.
		if (getChildCount() == 0) {
			return true;
		}
		View child = getChildAt(0);
		// The bottom is reached when the visible bottom edge covers the child plus the vertical
		// padding. For example, with height 800, a child of 2000 and no padding, this becomes true
		// once getScrollY() reaches 1200.
		return getScrollY() + getHeight() >= child.getHeight() + getPaddingTop() + getPaddingBottom();
	}
}
