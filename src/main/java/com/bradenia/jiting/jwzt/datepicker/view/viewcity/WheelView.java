/*
 * Draws the adapter's item views itself rather than as children: each view is built once per
 * index, measured and laid out by hand, and painted row by row around the middle. All motion goes
 * through doScroll, which adds pixels to scrollingOffset and turns whole rows of it into changes
 * of currentItem. Drags feed doScroll directly, while flings, taps and settling run a Scroller
 * that scrollRunnable polls every 16 ms. justify ends each gesture by scrolling the leftover
 * offset to the nearest row, and finishScrolling then tells the scroll listeners.
 */
package com.bradenia.jiting.jwzt.datepicker.view.viewcity;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bradenia.jiting.jwzt.datepicker.view.viewcity.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel whose items are the views of a WheelViewAdapter. The current item sits in the
 * middle band; dragging or flinging scrolls the wheel and it settles on the nearest item, a tap
 * on another row brings that row to the middle. Listeners hear of item changes, of scrolling
 * start and end, and of taps.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 300;
	private static final int FRAME_DELAY = 16;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean cyclic = false;

	private int itemHeight = 0;
	/**
	 * The pixels the rows are shifted from rest, positive when they move down. doScroll keeps its
	 * magnitude below one row height.
	 */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private boolean flinging = false;
	/**
	 * Carries the fraction of a pixel between onScroll calls, so slow drags still add up. Three
	 * moves of 0.4 give a one-pixel step and leave 0.2.
	 */
	private float scrollRemainder = 0;
	/**
	 * The Scroller position already applied, so each frame passes on only the difference.
	 */
	private int lastScrollY = 0;

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Paint linePaint;

	// Item views are made by the adapter once per index and drawn by hand; the holder is only
	// their parent for inflation and is never shown.
	private LinearLayout itemsHolder;
	private SparseArray<View> itemViews = new SparseArray<View>();
	private View emptyView;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateItems();
		}

		@Override
		public void onInvalidated() {
			invalidateItems();
		}
	};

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
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		itemsHolder = new LinearLayout(context);
		itemsHolder.setOrientation(LinearLayout.VERTICAL);
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
	}

	/** Sets the items; the current item is kept when it still exists, otherwise moved to the last. */
	public void setViewAdapter(WheelViewAdapter adapter) {
		// Stops the previous adapter from invalidating this wheel once it is replaced.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		scrollingOffset = 0;
		int count = getItemsCount();
		// With an empty adapter, currentItem is left unchanged even if it is out of range.
		if (count > 0 && currentItem >= count) {
			int old = currentItem;
			currentItem = count - 1;
			notifyChangingListeners(old, currentItem);
		}
		invalidateItems();
	}

	private void invalidateItems() {
		int count = getItemsCount();
		if (count > 0 && currentItem >= count) {
			int old = currentItem;
			currentItem = count - 1;
			notifyChangingListeners(old, currentItem);
		}
		// Cached views and height may no longer match the data. Both are rebuilt lazily on the
		// next measure or draw.
		itemViews.clear();
		emptyView = null;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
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
				// Wraps the index into range: -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9,
				// and 23 gives 3.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		// Stops any running fling or settle so it cannot move the wheel off the chosen item, and
		// drops the partial offset.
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
		// The lists allow duplicates, so a listener added twice is notified twice.
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	// ---------------------------------------------------------------- item views

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemsHolder);
			if (view == null) {
				// A null from the adapter falls back to one shared empty view. That view is not
				// cached per index, so the adapter is asked again on every draw.
				if (emptyView == null) {
					emptyView = viewAdapter.getEmptyItem(null, itemsHolder);
				}
				return emptyView;
			}
			itemViews.put(index, view);
		}
		return view;
	}

	private void measureItem(View view, int width) {
		// A width of 0 measures the view unconstrained, as onMeasure does to find the widest item.
		// Laying out at (0,0) lets draw() work on a view that is never attached.
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		// The height comes from the first item at the current width and is cached until the size
		// or data change.
		if (getItemsCount() > 0) {
			View first = getItemView(0);
			if (first != null) {
				measureItem(first, getWidth());
				itemHeight = first.getMeasuredHeight();
			}
		}
		if (itemHeight <= 0) {
			// Falls back to 40 dp when there is no item or it measures 0. This value is not
			// cached, so measuring is retried next time.
			return (int) (getResources().getDisplayMetrics().density * 40);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int count = getItemsCount();
		// Only the first 100 items are measured for width, which bounds the cost for long lists.
		for (int i = 0; i < count && i < 100; i++) {
			View view = getItemView(i);
			if (view != null) {
				measureItem(view, 0);
				maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
			}
		}
		int wantedWidth = maxWidth + getPaddingLeft() + getPaddingRight();
		// The wanted height fits visibleItems rows: 5 rows of 40 dp give 200 dp plus padding.
		int wantedHeight = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		int count = getItemsCount();
		if (count > 0) {
			// Draws one extra row beyond the visible ones on each side, so rows sliding in during
			// a scroll appear. 5 visible items give half = 3, so 7 rows are drawn.
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (cyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				View view = getItemView(index);
				if (view == null) {
					continue;
				}
				measureItem(view, width);
				float top = centerY + i * h + scrollingOffset - h / 2f;
				float distance = Math.abs(top + h / 2f - centerY);
				// Rows fade with distance down to 30% opacity. With h = 100 and half = 3, a row
				// 200 px off gets 255 × (1 − 0.5) = 127. A row 300 px off is capped at 0.7, giving
				// 76.
				int alpha = (int) (255 * (1f - Math.min(0.7f, distance / (h * (half + 1f)))));
				int save = canvas.saveLayerAlpha(getPaddingLeft(), top, getPaddingLeft() + width, top + h, alpha);
				canvas.translate(getPaddingLeft(), top + (h - view.getMeasuredHeight()) / 2f);
				view.draw(canvas);
				canvas.restoreToCount(save);
			}
		}

		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
	}

	// ---------------------------------------------------------------- scrolling

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Still returns true, so a disabled or empty wheel swallows the touches instead of passing
		// them on.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			ViewParent parent = getParent();
			if (parent != null) {
				// Keeps an enclosing scroll container from taking over the vertical drag.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		// Read before the detector runs, because onScroll or onFling would set it during this
		// event.
		boolean wasScrolling = isScrollingPerformed;
		boolean handled = gestureDetector.onTouchEvent(event);
		boolean tapped = handled && action == MotionEvent.ACTION_UP && !wasScrolling && !flinging;
		// A fling settles itself at its end, and a tap is handled by onSingleTapUp. So justify
		// runs only after a plain drag or a cancel.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging && !tapped) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any animation, so the finger takes over from the current position.
			scroller.forceFinished(true);
			removeCallbacks(scrollRunnable);
			flinging = false;
			scrollRemainder = 0;
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (isScrollingPerformed) {
				return false;
			}
			int h = getItemHeight();
			float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
			// Counts rows from the middle to the touch. With centre 250, h 100 and offset 0, a tap
			// at 370 gives round(1.2) = 1, the next item.
			int rows = Math.round((e.getY() - centerY - scrollingOffset) / h);
			int count = getItemsCount();
			int index = currentItem + rows;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				return false;
			}
			for (OnWheelClickedListener listener : clickingListeners) {
				listener.onItemClicked(WheelView.this, index);
			}
			if (rows != 0) {
				scrollBy(rows);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous position minus the current one, positive when the finger
			// moves up. It is subtracted so the rows follow the finger.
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
			int maxY = getItemHeight() * Math.max(1, getItemsCount());
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
			flinging = true;
			postDelayed(scrollRunnable, FRAME_DELAY);
			return true;
		}
	};

	/** Animates the wheel by the given number of rows (positive brings later items to the middle). */
	private void scrollBy(int rows) {
		startScrolling();
		lastScrollY = 0;
		// Moves the rows up by rows·h and also cancels the current offset, so the target row lands
		// exactly in the middle.
		scroller.startScroll(0, 0, 0, -rows * getItemHeight() - scrollingOffset, SCROLL_DURATION);
		removeCallbacks(scrollRunnable);
		postDelayed(scrollRunnable, FRAME_DELAY);
	}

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
			// Stops a non-cyclic fling once the offset is pinned at 0 at either end and the motion
			// still pushes outward, since doScroll would have no effect.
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
		// The flag pairs the start and finish notices, once per scroll however many times this is
		// called.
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
		int h = getItemHeight();
		if (count == 0 || h == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero. With h = 100, current item 5 and offset 30, a
		// delta of 150 gives an offset of 180: steps 1, item 4, remaining offset 80.
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Clamped at the first item: steps is limited so pos is 0, and the leftover offset is
			// then dropped below.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - steps * h;
		if (!cyclic) {
			// Keeps a non-cyclic wheel from dragging its first or last item past the middle.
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
		int h = getItemHeight();
		int offset = scrollingOffset;
		// More than half a row off moves to the neighbour. Offset 80 with h 100 becomes −20, so
		// the rows go 20 px further and the item above becomes current. Offset 30 scrolls back 30.
		if (Math.abs(offset) > h / 2) {
			// At a non-cyclic end there is no neighbour, so the wheel scrolls back to the current
			// item.
			boolean canMove = cyclic || (offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1);
			if (canMove) {
				offset = offset < 0 ? offset + h : offset - h;
			}
		}
		if (offset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION);
			removeCallbacks(scrollRunnable);
			postDelayed(scrollRunnable, FRAME_DELAY);
		} else {
			finishScrolling();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops pending frames for the detached view and resets the scroll state without telling
		// the scroll listeners.
		removeCallbacks(scrollRunnable);
		scroller.forceFinished(true);
		scrollingOffset = 0;
		isScrollingPerformed = false;
		flinging = false;
	}
}
