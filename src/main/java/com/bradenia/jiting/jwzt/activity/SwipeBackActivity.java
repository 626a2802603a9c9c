/*
 * Turns an edge swipe into finish() by watching touch events at the activity level.
 * dispatchTouchEvent records the down point and, on the first qualifying move, decides whether the
 * gesture is a swipe back or a vertical scroll. From then on it either consumes the events or
 * passes them on, and the tracking and dragging flags carry that decision across events until up
 * or cancel resets them.
 */
package com.bradenia.jiting.jwzt.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 右滑返回：手指从屏幕左边缘按下并向右拖过屏幕宽度的三分之一后松开，当前页面关闭。
 * A drag that starts near the left edge and turns mostly horizontal is taken from the child
 * views (they get ACTION_CANCEL), so a swipe back never ends as a click or a list scroll.
 */
public class SwipeBackActivity extends Activity {

	/** 左边缘触发宽度 (dp) */
	private static final int EDGE_DP = 40;

	/**
	 * When false, every event passes straight through untouched.
	 */
	private boolean swipeBackEnable = true;
	/** 按下点在左边缘内 */
	private boolean tracking;
	/** 已判定为右滑，后续事件不再交给子控件 */
	private boolean dragging;
	private float downX, downY;

	/** 打开或关闭右滑返回；关闭时正在进行的拖动也一并放弃。 */
	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
		if (!enable) {
			tracking = false;
			dragging = false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!swipeBackEnable) {
			return super.dispatchTouchEvent(ev);
		}
		float density = getResources().getDisplayMetrics().density;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			// Example: at density 3 the edge is 120 px, so a down at raw x 100 is tracked and one
			// at 200 is not.
			tracking = downX <= EDGE_DP * density;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking && !dragging) {
				float dx = ev.getRawX() - downX;
				float dy = Math.abs(ev.getRawY() - downY);
				int slop = ViewConfiguration.get(this).getScaledTouchSlop();
				// The drag must pass the touch slop and be more than twice as horizontal as
				// vertical; with slop 24, dx 60 and dy 20 start a swipe, while dx 60 and dy 40 do
				// not yet.
				if (dx > slop && dx > 2 * dy) {
					dragging = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				} else if (dy > slop && dy > dx) {
					// 竖向滑动，交给页面自己处理
					tracking = false;
				}
			}
			if (dragging) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				tracking = false;
				dragging = false;
				int width = getResources().getDisplayMetrics().widthPixels;
				// Example: on a 1080 px wide screen the finger must end more than 360 px right of
				// the down point; a shorter drag is still consumed but keeps the page open.
				if (ev.getRawX() - downX > width / 3f) {
					finish();
				}
				return true;
			}
			tracking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			boolean wasDragging = dragging;
			tracking = false;
			dragging = false;
			if (wasDragging) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
