/*
 * Full-screen image viewer. It filters the "list" extra into non-blank, trimmed URLs, turns the
 * 1-based "position" extra into a start index, and shows one image per ViewPager page through
 * Universal Image Loader. The counter text is updated from onPageSelected and once at start.
 * Tapping any image closes the viewer.
 */
package com.bradenia.jiting.jwzt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图。调用方传 "list"（图片地址的 List&lt;String&gt;）和 "position"（从 1 开始的序号，字符串）；
 * 左右滑动翻看，上方显示“第几张/共几张”，点图片关闭。
 */
public class PhotoActivity extends Activity {

	private ViewPager viewpager;
	private TextView tv_num;
	private List<String> list = new ArrayList<String>();
	private DisplayImageOptions options;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoactivity);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		tv_num = (TextView) findViewById(R.id.tv_num);

		Object extra = getIntent().getSerializableExtra("list");
		// Anything other than a List leaves the viewer empty; null and blank entries are dropped
		// and the others are trimmed.
		if (extra instanceof List) {
			for (Object o : (List<Object>) extra) {
				if (o != null && o.toString().trim().length() > 0) {
					list.add(o.toString().trim());
				}
			}
		}
		int start = 0;
		String position = getIntent().getStringExtra("position");
		if (position != null) {
			try {
				// "position" counts from 1, so "3" opens index 2; text that is not a number falls
				// back to the first image.
				start = Integer.parseInt(position.trim()) - 1;
			} catch (NumberFormatException e) {
				start = 0;
			}
		}
		// An index outside the list, including any index when the list is empty, becomes 0.
		if (start < 0 || start >= list.size()) {
			start = 0;
		}

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_photo_loading)
				.showImageForEmptyUri(R.drawable.ic_photo_loading)
				.showImageOnFail(R.drawable.load_failed)
				.cacheInMemory(true).cacheOnDisk(true).build();

		viewpager.setAdapter(new PhotoPagerAdapter());
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showNum(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewpager.setCurrentItem(start);
		// Called directly because no page-change event reports the starting page, for example when
		// it is already 0.
		showNum(start);
	}

	private void showNum(int position) {
		if (list.isEmpty()) {
			tv_num.setText("0/0");
		} else {
			// A 0-based page 2 in a list of 5 shows "3/5"; an empty list shows "0/0".
			tv_num.setText((position + 1) + "/" + list.size());
		}
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is built for every instantiated page, and tapping it closes the
			// viewer.
			ImageView image = new ImageView(PhotoActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image);
			// Images are cached in memory and on disk, so paging back does not fetch them again.
			ImageLoader.getInstance().displayImage(list.get(position), image, options);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
