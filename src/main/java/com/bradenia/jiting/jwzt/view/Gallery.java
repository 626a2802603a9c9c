/*
 * Page scaling is recomputed from the pager's scroll position on each scroll step, page selection
 * and layout pass, and once more one frame after setAdapter or setCurrent. Clipping is turned off
 * on both this view and the pager so neighbouring pages, which sit outside the pager's narrower
 * bounds, still draw in the side margins.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 画廊式翻页控件：中间一页完整显示，左右两页露出一部分并缩小。内部是一个比本控件窄的 ViewPager，
 * 两侧空白处的触摸也转给它，所以在整个控件上都能左右滑动。
 */
public class Gallery extends FrameLayout {

	/** 两侧露出的宽度（dp） */
	private static final int SIDE_DP = 40;
	/** 页与页之间的间距（dp） */
	private static final int SPACE_DP = 10;
	/** 偏离中间一整页时的缩放比例 */
	private static final float MIN_SCALE = 0.85f;

	private ViewPager pager;

	public Gallery(Context context) {
		super(context);
		init(context);
	}

	public Gallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Gallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		setClipChildren(false);
		pager = new ViewPager(context);
		pager.setClipChildren(false);
		// Two pages kept on each side, so the neighbours showing at the edges already exist when
		// they come into view.
		pager.setOffscreenPageLimit(2);
		pager.setPageMargin((int) (SPACE_DP * density));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				scalePages();
			}

			@Override
			public void onPageSelected(int position) {
				scalePages();
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The pager is 2 × side narrower than this view; the side margins are where the
		// neighbouring pages show.
		int side = (int) (SIDE_DP * density);
		lp.leftMargin = side;
		lp.rightMargin = side;
		addView(pager, lp);
	}

	public void setAdapter(PagerAdapter adapter) {
		pager.setAdapter(adapter);
		// Posted so scaling runs after the pager has created and laid out its pages for the new
		// adapter.
		post(new Runnable() {
			@Override
			public void run() {
				scalePages();
			}
		});
	}

	/** 跳到第 position 页，再让适配器刷新各页（适配器的数据不变，只是内容更新）。先跳再刷新，当前页不会先按旧位置重报一次。 */
	public void setCurrent(int position) {
		pager.setCurrentItem(position, false);
		PagerAdapter adapter = pager.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		post(new Runnable() {
			@Override
			public void run() {
				scalePages();
			}
		});
	}

	/** 当前居中的页 */
	public int getPosition() {
		return pager.getCurrentItem();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		scalePages();
	}

	/** 按每页离中间的距离缩放：正中 1.0，偏离一整页及以上为 MIN_SCALE。 */
	private void scalePages() {
		// Distance between the left edges of two neighbouring pages.
		int pageWidth = pager.getWidth() + pager.getPageMargin();
		if (pageWidth <= 0) {
			return;
		}
		int scrollX = pager.getScrollX();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Example: pager 300 px wide with a 20 px margin gives pageWidth 320; a page at left
			// 320 with scrollX 160 has offset 0.5, so scale is 1 - 0.5 × 0.15 = 0.925.
			float offset = Math.abs(page.getLeft() - scrollX) / (float) pageWidth;
			float scale = 1f - Math.min(1f, offset) * (1f - MIN_SCALE);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}

	/** 按在两侧空白处时，把事件换算到 ViewPager 的坐标交给它。 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A copy is shifted into the pager's coordinates, so the caller's event is left unchanged;
		// the copy is recycled once the pager has seen it.
		MotionEvent e = MotionEvent.obtain(event);
		e.offsetLocation(-pager.getLeft(), -pager.getTop());
		boolean handled = pager.dispatchTouchEvent(e);
		e.recycle();
		return handled;
	}
}
