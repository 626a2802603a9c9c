package com.bradenia.jiting.jwzt.untils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An ExpandableListView placed inside a ScrollView: it does not scroll itself but is measured at
 * the full height of all its rows, so the outer view scrolls the whole list.
 */
public class ScrollExpandableListView extends ExpandableListView {

	public ScrollExpandableListView(Context context) {
		super(context);
	}

	public ScrollExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// MeasureSpec. With AT_MOST the list takes the full height of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Sets the list's height to the sum of its rows and dividers, so it shows every row inside a
	 * scrolling parent, and returns that height in pixels (0 without an adapter).
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return 0;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int widthSpec;
		// Before the first layout the width is 0. Rows are then measured at their natural width,
		// and wrapping text may give a different height.
		if (listView.getWidth() > 0) {
			widthSpec = View.MeasureSpec.makeMeasureSpec(
					listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight(),
					View.MeasureSpec.EXACTLY);
		} else {
			widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each row is newly created, because there is no convertView to recycle.
			View item = adapter.getView(i, null, listView);
			if (item == null) {
				continue;
			}
			// Rows inflated without a parent have no layout params. They are given the usual list
			// row params: match width, wrap height.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			totalHeight += item.getMeasuredHeight();
		}
		// For example, 3 rows of 100px, a 2px divider and no padding give 300 + 2 × 2 = 304px.
		int height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Without layout params the height is only returned and not applied.
		if (params != null) {
			params.height = height;
			listView.setLayoutParams(params);
		}
		return height;
	}
}
