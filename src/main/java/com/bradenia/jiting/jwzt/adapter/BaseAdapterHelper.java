package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one page built by {@link QuickPagerAdapter}: the view inflated from the adapter's layout
 * for one position. Callers look up the page's child views through {@link #getView()}.
 */
public class BaseAdapterHelper {

	private final View convertView;

	BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		// Inflated against the pager so the root's layout params are those of a page, but not
		// attached: the adapter adds it to the container itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// The helper is stored as the root view's tag, so getTag on a page view returns it.
		convertView.setTag(this);
	}

	/** The page's root view. */
	public View getView() {
		return convertView;
	}
}
