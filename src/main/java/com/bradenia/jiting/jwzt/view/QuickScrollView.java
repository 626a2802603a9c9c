/*
 * A PullableScrollView with a second listener type, ScrollViewListener, which is told of each
 * scroll change after the inherited PullableScrollViewListener. The pull rules are inherited
 * unchanged.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bradenia.jiting.jwzt.request.interfaces.ScrollViewListener;

/**
 * 详情页用的 ScrollView：滚动时回调 ScrollViewListener（页面据此显示/隐藏吸顶的栏目条），放在
 * PullToRefreshLayout 里时和 PullableScrollView 一样在顶部可下拉、到底部可上拉。
 */
public class QuickScrollView extends PullableScrollView {

	/**
	 * This is kept apart from the parent's listener. setScrollViewListener here overloads the
	 * parent's setter by parameter type, so each listener type is set through its own setter.
	 */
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

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Calling super first keeps the parent's listener notified, so both kinds of listener can
		// be set at once.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
