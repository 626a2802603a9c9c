package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.bradenia.jiting.jwzt.request.interfaces.ScrollViewListener;

/**
 * 详情页用的 ScrollView：滚动时回调 ScrollViewListener（页面据此显示/隐藏吸顶的栏目条），放在
 * PullToRefreshLayout 里时在顶部可下拉、到底部可上拉，两个方向都可由外部临时关闭。
 */
public class QuickScrollView extends ScrollView implements Pullable {

	private boolean pullDownable = true;
	private boolean pullUpable = true;
	private ScrollViewListener scrollViewListener;

	public QuickScrollView(Context context) {
		super(context);
	}

	public QuickScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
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
		return pullDownable && getScrollY() <= 0;
	}

	@Override
	public boolean canPullUp() {
		if (!pullUpable) {
			return false;
		}
		if (getChildCount() == 0) {
			return true;
		}
		View child = getChildAt(0);
		return getScrollY() + getHeight() >= child.getHeight() + getPaddingTop() + getPaddingBottom();
	}
}
