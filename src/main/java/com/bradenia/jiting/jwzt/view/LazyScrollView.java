/*
 * onScrollChanged compares each new vertical offset t with the first child's measured height and
 * calls one of onTop, onBottom or onScroll, or nothing while no listener is set. The calls repeat
 * on every scroll step, not only on arriving at an edge.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到顶部、底部或中间时通知监听者的 ScrollView。
 */
public class LazyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onBottom();

		void onTop();

		void onScroll();
	}

	private View view;
	private OnScrollListener onScrollListener;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 取得（并记住）滚动的内容控件，即第一个子控件。 */
	public View getView() {
		// The first child is cached on first use; replacing it later does not update this field.
		if (view == null && getChildCount() > 0) {
			view = getChildAt(0);
		}
		return view;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		View content = getView();
		if (t <= 0) {
			onScrollListener.onTop();
		} else if (content != null && t + getHeight() >= content.getMeasuredHeight()) {
			onScrollListener.onBottom();
		} else {
			onScrollListener.onScroll();
		}
	}
}
