/*
 * Touch events go to a GestureDetector: drags feed whole-pixel deltas to doScroll, and flings
 * start the Scroller, whose positions scrollRunnable reads every FRAME_DELAY ms and also passes to
 * doScroll. doScroll keeps scrollingOffset below one item height by moving currentItem and telling
 * the changing listeners. When the finger lifts or a fling ends, justify starts a short Scroller
 * animation through the same runnable to bring the offset to zero. Once settled, finishScrolling
 * tells the scroll listeners. scrollingOffset, currentItem, lastScrollY and flinging are shared by
 * these steps, so a new scroll or setCurrentItem first stops the Scroller and removes the pending
 * runnable.
 */
package com.bradenia.jiting.jwzt.datepicker.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical text wheel: shows the adapter's items with the current one in the middle band.
 * Dragging or flinging scrolls it; on release it settles on the nearest item. Changes of the
 * current item go to the OnWheelChangedListeners, the start and end of a scroll to the
 * OnWheelScrollListeners.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 300;
	private static final int FRAME_DELAY = 16;
	private static final int CENTER_TEXT_COLOR = 0xFF333333;
	private static final int ITEM_TEXT_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean cyclic = false;
	private String label;

	private float textSize;
	private int itemHeight = 0;

	// Pixel offset of the items from their resting place; |scrollingOffset| < itemHeight.
	private int scrollingOffset = 0;
	/**
	 * True from startScrolling until finishScrolling, so each scroll listener hears one start and
	 * one finish per gesture, even across many onScroll calls.
	 */
	private boolean isScrollingPerformed = false;
	/**
	 * Set while a fling animates: onTouchEvent then does not justify on release, and
	 * scrollRunnable justifies when the fling stops instead of finishing.
	 */
	private boolean flinging = false;
	/**
	 * Fractional drag pixels carried between onScroll calls; for two drags of -2.6, the first
	 * gives delta 2 and keeps 0.6, and the second gives 3 and keeps 0.2.
	 */
	private float scrollRemainder = 0;
	/**
	 * Last Scroller Y seen, so each frame applies only the change; it is reset to 0 before every
	 * fling or startScroll because both begin at 0.
	 */
	private int lastScrollY = 0;

	private Scroller scroller;
	private GestureDetector gestureDetector;

	private Paint itemPaint;
	private Paint centerPaint;
	private Paint linePaint;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(ITEM_TEXT_COLOR);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(CENTER_TEXT_COLOR);
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		applyTextSize();
	}

	private void applyTextSize() {
		itemPaint.setTextSize(textSize * 0.85f);
		centerPaint.setTextSize(textSize);
		// Row pitch; with 18sp at density 2 the text is 36 px and itemHeight is (int) 79.2 = 79.
		itemHeight = (int) (textSize * 2.2f);
	}

	/**
	 * Sets the items; the current item is kept when it still exists, otherwise moved to the last.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		int count = getItemsCount();
		// An empty adapter leaves currentItem untouched; otherwise an index past the new end moves
		// to the last item and the listeners hear of it.
		if (count > 0 && currentItem >= count) {
			int old = currentItem;
			currentItem = count - 1;
			notifyChangingListeners(old, currentItem);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/** Text size of the middle item in pixels; the others are a little smaller. */
	public void setTextSize(float px) {
		if (px > 0) {
			textSize = px;
			applyTextSize();
			requestLayout();
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (cyclic) {
				// A cyclic wheel wraps the index: -1 with 12 items gives 11. A non-cyclic wheel
				// ignores it.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		// Stops any running fling or settle so it cannot move the wheel off the newly set item.
		scroller.forceFinished(true);
		removeCallbacks(scrollRunnable);
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	// ---------------------------------------------------------------- measuring and drawing

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getItemsCount();
		float maxText = 0;
		// Measures at most 200 texts; larger adapters are sized from the width of "0" times
		// getMaximumLength.
		for (int i = 0; i < count && i < 200; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				maxText = Math.max(maxText, centerPaint.measureText(text));
			}
		}
		if (count > 200 && adapter.getMaximumLength() > 0) {
			maxText = Math.max(maxText, centerPaint.measureText("0") * adapter.getMaximumLength());
		}
		if (label != null) {
			// Room for the label on both sides, because the text stays centred while the label
			// sits to its right.
			maxText += itemPaint.measureText(label) * 2 + textSize / 2;
		}
		int wantedWidth = (int) (maxText + textSize * 2) + getPaddingLeft() + getPaddingRight();
		int wantedHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float centerX = width / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		canvas.drawLine(0, centerY - itemHeight / 2f, width, centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, width, centerY + itemHeight / 2f, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// One row more than half on each side (7 rows for 5 visible) so rows sliding in during a
		// scroll are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			float distance = Math.abs(y - centerY);
			Paint paint = distance < itemHeight / 2f ? centerPaint : itemPaint;
			// Fades with distance from the centre, never below 30%: with half 3, one row away
			// gives 1/4, so alpha (int) 191.25 = 191.
			int alpha = (int) (255 * (1f - Math.min(0.7f, distance / (itemHeight * (half + 1f)))));
			paint.setAlpha(alpha);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Shifting by half of ascent plus descent centres the glyphs on y rather than sitting
			// them on it.
			canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2f, paint);
		}
		// The paints are shared by all rows and the label, so alpha is restored before the label
		// is drawn.
		centerPaint.setAlpha(255);
		itemPaint.setAlpha(255);

		if (label != null) {
			String current = adapter.getItem(currentItem);
			float textWidth = current == null ? 0 : centerPaint.measureText(current);
			Paint.FontMetrics fm = itemPaint.getFontMetrics();
			itemPaint.setColor(CENTER_TEXT_COLOR);
			itemPaint.setTextAlign(Paint.Align.LEFT);
			// The label starts a quarter text size to the right of the current item's text, drawn
			// with itemPaint switched to the centre colour and to left alignment for this call.
			canvas.drawText(label, centerX + textWidth / 2f + textSize / 4f, centerY - (fm.ascent + fm.descent) / 2f, itemPaint);
			itemPaint.setTextAlign(Paint.Align.CENTER);
			itemPaint.setColor(ITEM_TEXT_COLOR);
		}
	}

	// ---------------------------------------------------------------- scrolling

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when disabled or empty, so they do not pass through the wheel.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			ViewParent parent = getParent();
			if (parent != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		// After a fling the runnable justifies when it stops; otherwise the wheel settles as soon
		// as the finger lifts.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Touching a moving wheel stops it where it is.
			scroller.forceFinished(true);
			removeCallbacks(scrollRunnable);
			flinging = false;
			scrollRemainder = 0;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous Y minus the current Y, so it is negated to make a downward
			// finger move positive, as doScroll expects.
			scrollRemainder -= distanceY;
			int delta = (int) scrollRemainder;
			scrollRemainder -= delta;
			doScroll(delta);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			// The fling is limited to the whole list height either way: 12 items of 79 px give
			// ±948 px.
			int maxY = itemHeight * Math.max(1, getItemsCount());
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
			flinging = true;
			postDelayed(scrollRunnable, FRAME_DELAY);
			return true;
		}
	};

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// A non-cyclic wheel stops its fling at either end.
			if (flinging && !cyclic && scrollingOffset == 0
					&& ((currentItem == 0 && delta > 0) || (currentItem == getItemsCount() - 1 && delta < 0))) {
				scroller.forceFinished(true);
				more = false;
			}
			if (more && !scroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (flinging) {
				flinging = false;
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** Moves the items by delta pixels (positive moves them down), changing the current item as they pass. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		// steps truncates toward zero: itemHeight 79, currentItem 5, offset 30 plus delta 60 gives
		// 90, so steps 1, pos 4 and offset 11.
		scrollingOffset += delta;
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// A non-cyclic wheel takes only the steps that reach an end; any offset beyond it is
			// dropped below, so it cannot overscroll.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - steps * itemHeight;
		if (!cyclic) {
			if (pos == 0 && offset > 0) {
				offset = 0;
			}
			if (pos == count - 1 && offset < 0) {
				offset = 0;
			}
		}
		scrollingOffset = offset;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/** Settles the wheel on the nearest item. */
	private void justify() {
		if (getItemsCount() == 0) {
			return;
		}
		int offset = scrollingOffset;
		// More than half a row off moves to the neighbour: offset 50 of 79 becomes -29, so the
		// animation adds 29 and doScroll reaches 79, one item up at offset 0.
		if (Math.abs(offset) > itemHeight / 2) {
			boolean canMove = cyclic || (offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1);
			if (canMove) {
				offset = offset < 0 ? offset + itemHeight : offset - itemHeight;
			}
		}
		if (offset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION);
			// Only one runnable may be pending, or frames would be applied twice.
			removeCallbacks(scrollRunnable);
			postDelayed(scrollRunnable, FRAME_DELAY);
		} else {
			finishScrolling();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Leaves no posted frame running on a detached view, so the next gesture starts from rest.
		removeCallbacks(scrollRunnable);
		scroller.forceFinished(true);
		scrollingOffset = 0;
		isScrollingPerformed = false;
		flinging = false;
	}
}
