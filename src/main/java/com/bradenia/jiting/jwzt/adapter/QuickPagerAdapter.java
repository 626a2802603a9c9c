package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter that builds one page per item from a single layout. Each page is wrapped in a
 * {@link BaseAdapterHelper}; subclasses fill it in {@link #convertView}. When a page becomes the
 * pager's current page, {@link #SrollDetailView} is called once for it. The pager's first page is
 * not reported unless the screen has chosen a page (notifyDataSetChanged, as Gallery.setCurrent
 * calls it) before it shows: a pager rebuilt without playing (back from a replay) keeps its replay,
 * while the page a live screen opens on is reported.
 * <p>
 * {@link #getItemPosition} answers POSITION_NONE, so notifyDataSetChanged rebuilds every page
 * through convertView, and the current page is reported again afterwards.
 */
public abstract class QuickPagerAdapter<T> extends PagerAdapter {

	protected final Context context;
	protected final int layoutResId;
	/**
	 * Kept by reference. getItemPosition makes notifyDataSetChanged rebuild every page from the
	 * current contents.
	 */
	protected final List<T> data;
	/** The helper last made current. */
	private Object currentPrimary;
	/** Whether a page is reported: set once a page has been current or the screen has chosen one. */
	private boolean shown;

	public QuickPagerAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * The pager asks only for positions below getCount, so data is non-null here.
	 */
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every page gets a fresh helper and view; pages are not reused.
		BaseAdapterHelper helper = new BaseAdapterHelper(context, container,
				layoutResId);
		convertView(helper, getItem(position), position);
		container.addView(helper.getView());
		// The helper, not its view, is the page's key. isViewFromObject and destroyItem rely on
		// this.
		return helper;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((BaseAdapterHelper) object).getView());
		// The reference to a removed page is dropped. A page rebuilt at the same position is a new
		// helper and counts as new anyway.
		if (object == currentPrimary) {
			currentPrimary = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object instanceof BaseAdapterHelper
				&& ((BaseAdapterHelper) object).getView() == view;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		// Set before super, so a page made current during the rebuild is already reported.
		shown = true;
		super.notifyDataSetChanged();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager calls this on every layout pass; only a new current page is reported.
		if (object != currentPrimary && object instanceof BaseAdapterHelper) {
			currentPrimary = object;
			// The first page to become current is swallowed unless the screen has already chosen a
			// page.
			if (!shown) {
				shown = true;
				return;
			}
			// String.valueOf turns a null item into "null".
			SrollDetailView((BaseAdapterHelper) object, position,
					String.valueOf(getItem(position)));
		}
	}

	/** Fills the page held by helper with item, the entry at position. */
	protected abstract void convertView(BaseAdapterHelper helper, T item,
			int position);

	/**
	 * Called when the page at position has become the current page. item is that entry as
	 * text (String.valueOf).
	 */
	public abstract void SrollDetailView(BaseAdapterHelper helper,
			int position, String item);
}
