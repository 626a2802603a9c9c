/*
 * First-run walkthrough. It pages through four inflated layouts with a row of dots marking the
 * current page. The user ends it either with the start button on the last page or by dragging
 * further past the last page. Both paths go through goHome, which saves isFirstIn=false in
 * "first_pref", opens the main screen and finishes. The started flag keeps that from running
 * twice.
 */
package com.bradenia.jiting.jwzt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradenia.jiting.jwzt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动引导页：几页介绍图，最后一页的按钮记下已引导过（first_pref 里 isFirstIn=false），
 * 然后进入主界面。AdverActivity 读同一个标记，下次启动就不再进这里。
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * Page order as shown; the last layout must contain iv_start_jiting, or the lookup before
	 * setOnClickListener gives null.
	 */
	private static final int[] PAGES = { R.layout.what_new_one,
			R.layout.what_new_two, R.layout.what_new_three,
			R.layout.what_new_four };

	private ViewPager viewpager;
	private LinearLayout ll_point_group;
	private List<View> views = new ArrayList<View>();
	private List<ImageView> points = new ArrayList<ImageView>();
	private boolean started;
	/**
	 * dragAtLast records whether a drag began on the last page; moved records whether that drag
	 * actually scrolled it.
	 */
	private boolean dragAtLast, moved;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		ll_point_group = (LinearLayout) findViewById(R.id.ll_point_group);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Dots are 8 dp square with half that as margin on each side; at a density of 2 that is 16
		// px dots with 8 px margins, so 16 px between neighbours.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < PAGES.length; i++) {
			views.add(inflater.inflate(PAGES[i], null));
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			point.setLayoutParams(params);
			ll_point_group.addView(point);
			points.add(point);
		}
		// 最后一页上的“开始”按钮
		View start = views.get(views.size() - 1).findViewById(R.id.iv_start_jiting);
		start.setOnClickListener(this);

		viewpager.setAdapter(new GuidePagerAdapter());
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// A non-zero pixel offset means the pages really moved, for example a drag from
				// the last page back toward the previous one.
				if (offsetPixels != 0) {
					moved = true;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 在最后一页继续向左拖（页面不动）也算走完引导
				int last = views.size() - 1;
				// At the start of a drag the state is reset. When the pager settles, the guide
				// ends only if the drag began on the last page, nothing scrolled and the pager is
				// still there, which is what pushing past the end looks like.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					dragAtLast = viewpager.getCurrentItem() == last;
					moved = false;
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (dragAtLast && !moved && viewpager.getCurrentItem() == last) {
						goHome();
					}
					dragAtLast = false;
				}
			}
		});
		selectPoint(0);
	}

	private void selectPoint(int position) {
		for (int i = 0; i < points.size(); i++) {
			// Exactly one dot, the one at position, is red; all others are grey.
			points.get(i).setImageResource(i == position ? R.drawable.shape_point_red
					: R.drawable.shape_point_gray);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_start_jiting) {
			goHome();
		}
	}

	/** 记下已看过引导，打开主界面。 */
	private void goHome() {
		// The button and the drag-past-end gesture can both fire; this guard lets only the first
		// one save the flag and open the main screen.
		if (started) {
			return;
		}
		started = true;
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit() writes synchronously, so the flag is stored before the main screen starts.
		editor.commit();
		Intent intent = new Intent(this, JiTingMainActivity.class);
		startActivity(intent);
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Each page view is created once in onCreate and reused; destroyItem removes it from the
		 * container so it can be added again when the user pages back.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = views.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
