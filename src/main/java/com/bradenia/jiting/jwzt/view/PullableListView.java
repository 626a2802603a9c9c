/*
 * Answers PullToRefreshLayout's pull checks from the rows currently laid out.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * PullToRefreshLayout 里的 ListView：第一条完整露出时可下拉，最后一条完整露出时可上拉；没有条目时两者都可以。
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		// With no data, or before the first layout creates rows, both pulls are allowed.
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		// The adapter's last item must be on screen; for example, 20 items need last visible
		// position 19.
		if (getLastVisiblePosition() != getCount() - 1) {
			return false;
		}
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		// The last row must end within the bottom padding rather than be cut off.
		return last != null && last.getBottom() <= getHeight() - getPaddingBottom();
	}
}
