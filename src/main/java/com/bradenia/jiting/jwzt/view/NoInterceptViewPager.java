/*
 * On each move, decides who owns the gesture by comparing total horizontal and vertical travel
 * since the finger went down. It then sets the parent's intercept permission and tells the
 * optional listener the direction. The pager's own touch handling still runs through super on
 * every event.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bradenia.jiting.jwzt.request.interfaces.ScrollVerticalListener;

/**
 * 放在可上下拉的滚动布局里的轮播 ViewPager：横向滑动时不让外层拦截触摸，并通知外层暂停上下拉；
 * 纵向滑动时把触摸还给外层，并按方向通知外层可以下拉或上拉。
 */
public class NoInterceptViewPager extends ViewPager {

	private ScrollVerticalListener mListener;
	/**
	 * Raw screen position at ACTION_DOWN. Every move is measured from here, not from the previous
	 * event.
	 */
	private float startX, startY;

	public NoInterceptViewPager(Context context) {
		super(context);
	}

	public NoInterceptViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(ScrollVerticalListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getRawX();
			startY = ev.getRawY();
			// Claimed at first so the parent can't take the touch before a direction is known.
			disallowParent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dX = Math.abs(ev.getRawX() - startX);
			float dY = Math.abs(ev.getRawY() - startY);
			// With equal travel, such as no movement yet, neither branch runs and the last choice
			// stands.
			if (dX > dY) {
				// 横向：自己处理，外层既不能拦截也不能上下拉
				disallowParent(true);
				if (mListener != null) {
					mListener.cantPull();
				}
			} else if (dY > dX) {
				// 纵向：交给外层
				disallowParent(false);
				if (mListener != null) {
					if (ev.getRawY() >= startY) {
						mListener.canPullDown();
					} else {
						mListener.canPullUp();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			disallowParent(false);
			// 手指抬起后外层恢复下拉
			if (mListener != null) {
				mListener.canPullDown();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void disallowParent(boolean disallow) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
