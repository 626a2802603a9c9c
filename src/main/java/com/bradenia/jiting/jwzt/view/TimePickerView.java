/*
 * Draws up to seven rows around the vertical centre, each sized and faded by its distance from it,
 * and moveLen shifts all of them during a drag. Each time a drag carries moveLen past half a row,
 * the selected index shifts and moveLen wraps back. On release, a Runnable posted every 16 ms
 * eases moveLen to zero and then calls the listener with the selected text. Row height and text
 * sizes start from scaled-density defaults and are refitted to the height the view is given.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping vertical picker of texts (hours or minutes on the alarm screen). setData() shows
 * the list with its middle entry selected; dragging rolls the texts round, and on release the
 * picker settles on the nearest text and reports it through onSelectListener.
 */
public class TimePickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private static final int SELECTED_COLOR = 0xFF333333;
	private static final int OTHER_COLOR = 0xFF999999;
	private static final int SETTLE_STEP_DELAY = 16;
	private static final int VISIBLE_ROWS = 5;

	private List<String> dataList = new ArrayList<String>();
	private int selected;
	private onSelectListener selectListener;

	private Paint paint;
	private float maxTextSize;
	private float minTextSize;
	private float rowHeight;

	// How far the texts are moved from their resting place, in pixels (|moveLen| <= rowHeight/2).
	private float moveLen = 0;
	private float lastDownY;
	private boolean settling;

	public TimePickerView(Context context) {
		super(context);
		init();
	}

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimePickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		float density = getResources().getDisplayMetrics().scaledDensity;
		maxTextSize = 26 * density;
		minTextSize = 14 * density;
		// The row height leaves room for the largest text. onSizeChanged replaces these values
		// once a real height is known.
		rowHeight = maxTextSize * 1.6f;
	}

	public void setOnSelectListener(onSelectListener listener) {
		selectListener = listener;
	}

	/** Shows the texts with the middle one (index size / 2) selected. */
	public void setData(List<String> datas) {
		dataList = datas == null ? new ArrayList<String>() : datas;
		// For example, 24 hour texts give index 12. An empty or null list gives 0, and drawing,
		// touch and selection then do nothing.
		selected = dataList.size() / 2;
		moveLen = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wantedWidth = (int) (maxTextSize * 3) + getPaddingLeft() + getPaddingRight();
		int wantedHeight = (int) (rowHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// VISIBLE_ROWS rows fill whatever height the layout gives; the text fits its row.
		float available = h - getPaddingTop() - getPaddingBottom();
		if (available > 0) {
			// For example, 500 pixels available give rows of 100 and a largest text of at most 100
			// / 1.4 ≈ 71 px, further capped at 26 sp.
			rowHeight = available / VISIBLE_ROWS;
			float density = getResources().getDisplayMetrics().scaledDensity;
			maxTextSize = Math.min(26 * density, rowHeight / 1.4f);
			minTextSize = Math.min(14 * density, maxTextSize * 0.6f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = dataList.size();
		if (count == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// half is 3, so seven rows are drawn: five fully visible and one partly shown at each edge
		// while the texts move.
		int half = VISIBLE_ROWS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			// A short list draws only count / 2 rows on each side. For example, three texts draw
			// rows -1 to 1, one entry each.
			if (count < VISIBLE_ROWS + 2 && Math.abs(i) > count / 2) {
				continue;
			}
			// Adding count before the second modulo wraps negative positions. For example,
			// selected 0, i -2 and count 12 give index 10.
			int index = ((selected + i) % count + count) % count;
			float y = centerY + i * rowHeight + moveLen;
			float distance = Math.abs(y - centerY);
			// scale is 1 at the centre and 0 three rows away. It moves the text size between min
			// and max and the alpha from 80 to 255.
			float scale = Math.max(0f, 1f - distance / (rowHeight * half));
			paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
			paint.setColor(distance < rowHeight / 2f ? SELECTED_COLOR : OTHER_COLOR);
			paint.setAlpha((int) (80 + 175 * scale));
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Offsetting by half of ascent plus descent centres the glyphs vertically on y,
			// instead of sitting them on y as a baseline.
			canvas.drawText(dataList.get(index), centerX, y - (fm.ascent + fm.descent) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dataList.isEmpty()) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			ViewParent parent = getParent();
			if (parent != null) {
				// This keeps scrolling parents from taking over a vertical drag that started on
				// the picker.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			// A new touch stops any settling in progress. Clearing the flag also makes an already
			// posted step return without acting.
			removeCallbacks(settleStep);
			settling = false;
			lastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveLen += event.getY() - lastDownY;
			lastDownY = event.getY();
			// Texts that pass half a row move the selection to their neighbour.
			while (moveLen > rowHeight / 2) {
				moveLen -= rowHeight;
				selected = (selected - 1 + dataList.size()) % dataList.size();
			}
			while (moveLen < -rowHeight / 2) {
				moveLen += rowHeight;
				selected = (selected + 1) % dataList.size();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settle();
			break;
		default:
			break;
		}
		// Returning true for every action keeps the later MOVE and UP events coming to this view.
		return true;
	}

	/** Slides the texts back to their resting place, then reports the selection. */
	private void settle() {
		// When the texts are less than one pixel away, they snap and report at once without
		// posting any steps.
		if (Math.abs(moveLen) < 1f) {
			moveLen = 0;
			invalidate();
			performSelect();
			return;
		}
		settling = true;
		postDelayed(settleStep, SETTLE_STEP_DELAY);
	}

	private final Runnable settleStep = new Runnable() {
		@Override
		public void run() {
			if (!settling) {
				return;
			}
			// Each step removes a third of what is left, but at least 2 px. For example, from 45
			// the offsets go 30, 20, 13.3, 8.9, 5.9, 3.9, 1.9 and then snap to 0.
			float step = Math.max(2f, Math.abs(moveLen) / 3f);
			if (Math.abs(moveLen) <= step) {
				moveLen = 0;
				settling = false;
				invalidate();
				performSelect();
				return;
			}
			moveLen += moveLen > 0 ? -step : step;
			invalidate();
			postDelayed(this, SETTLE_STEP_DELAY);
		}
	};

	private void performSelect() {
		if (selectListener != null && !dataList.isEmpty()) {
			selectListener.onSelect(dataList.get(selected));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a pending step so it cannot run against a detached view.
		removeCallbacks(settleStep);
		settling = false;
		moveLen = 0;
	}
}
