/*
 * A horizontal scroller that checks every drag and tells a ScrollVerticalListener whether an outer
 * container may pull. A mostly horizontal drag calls cantPull, and a mostly vertical one calls
 * canPullDown or canPullUp depending on its direction. The event is always passed on to normal
 * HorizontalScrollView handling.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.bradenia.jiting.jwzt.request.interfaces.ScrollVerticalListener;

/**
 * 根据滑动方向通知外层是否可以上下拉的HorizontalScrollView
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Raw screen coordinates from ACTION_DOWN. Every move is measured against this down point, not
	 * against the previous move.
	 */
	int startX = 0, startY = 0;

	private  ScrollVerticalListener mListener ;
	public void setScrollListener( ScrollVerticalListener _listener){
		mListener =  _listener ;
	}

	public boolean dispatchTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = (int) e.getRawX();
				startY = (int) e.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) e.getRawX();
				int moveY = (int) e.getRawY();
				int dX = Math.abs(moveX - startX);
				int dY = Math.abs(moveY - startY);
				// For example, a drag from (100,200) to (130,210) gives dX 30 and dY 10, which
				// counts as horizontal. Equal distances fall to the vertical branch.
				if (dX > dY) {
					if(mListener != null) {
						mListener.cantPull(); // 横向滑动时禁止外层上下拉
					}
				}else{
					if(mListener != null) {
						// Equal Y counts as a downward drag.
						if(moveY >= startY) {
							mListener.canPullDown();
						}else{
							mListener.canPullUp();
						}
					}
					// For vertical drags, the parent is allowed to intercept the gesture again.
					getParent().requestDisallowInterceptTouchEvent(false);
				}

			default:
				break;
		}
		return super.dispatchTouchEvent(e);
	}

}
