/*
 * Combines full-height measuring, for use inside a scroll container, with the Pullable checks
 * PullToRefreshLayout asks before a drag.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 社区/聊天页的 ListView：放在可下拉的 ScrollView 里，按全部条目高度测量；
 * 单独放在 PullToRefreshLayout 里时同 PullableListView 一样判断能否下拉、上拉。
 */
public class PullableCommunityListView extends ListView implements Pullable {

	public PullableCommunityListView(Context context) {
		super(context);
	}

	public PullableCommunityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableCommunityListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Height becomes AT_MOST a large size, so all rows are measured; width is unchanged.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		// True only when row 0 is shown and its top is not above the top padding, meaning it isn't
		// partly scrolled out.
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() != getCount() - 1) {
			return false;
		}
		// getChildAt counts only the rows on screen, so the last one sits at lastVisible -
		// firstVisible.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return last != null && last.getBottom() <= getHeight() - getPaddingBottom();
	}
}
