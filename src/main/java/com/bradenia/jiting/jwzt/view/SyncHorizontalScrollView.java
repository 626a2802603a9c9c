/*
 * Shows or hides two arrow views beside a horizontal scroll strip, depending on whether more
 * content lies to the left or the right. The arrows are recomputed after setSomeParam, after each
 * layout and on each scroll. Until setSomeParam has supplied every view and an activity, and once
 * that activity is finishing, updates do nothing.
 */
package com.bradenia.jiting.jwzt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 顶部导航条的 HorizontalScrollView：内容（导航条和下面的指示器）宽于屏幕时，根据滚动位置
 * 显示左右两侧的箭头，提示那一边还有标签；内容放得下时两个箭头都隐藏。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	private Activity mContext;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param view       滚动的内容（导航条所在的布局）
	 * @param leftImage  左侧箭头
	 * @param rightImage 右侧箭头
	 * @param context    所在的 Activity，结束后不再更新箭头
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.mContext = context;
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		updateArrows();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateArrows();
	}

	private void updateArrows() {
		if (mContext == null || mContext.isFinishing() || view == null || leftImage == null
				|| rightImage == null) {
			return;
		}
		// Overflow is how much wider the content is than the area inside the padding. When view is
		// the scrolled child, that equals the largest possible scroll offset.
		int overflow = view.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight());
		// Before layout the width is 0, so both arrows stay hidden until there is a real
		// measurement.
		if (overflow <= 0 || getWidth() == 0) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		int x = getScrollX();
		leftImage.setVisibility(x > 0 ? View.VISIBLE : View.GONE);
		// For example, an inner width of 720 and content of 1000 give an overflow of 280. At
		// offset 0 only the right arrow shows, at 280 only the left, and in between both show.
		rightImage.setVisibility(x < overflow ? View.VISIBLE : View.GONE);
	}
}
