/*
 * Home fragment with four tabs, shown as a horizontally scrolling RadioGroup kept in step with a
 * ViewPager. onCreateView looks up the views, builds the tab buttons and pager, then attaches
 * listeners. Each button's id equals its index, so a checked id is also a page position. Swiping a
 * page clicks the matching button. The resulting check change enlarges its text, slides the
 * indicator image, switches the page and scrolls the strip. The pager adapter records every child
 * fragment it creates in fragmentList. The button click listener uses that list and the shared
 * Configs.isFirstClickRadiostation counter to react to repeated taps on the radio station tab.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class IndexFragment extends BaseFragment {

	private View view;
	private Context context;
	public final String ARGUMENTS_NAME = "arg";

	List<Fragment> fragmentList;

	// 初始化头标
	public String[] tabTitle = new String[] { "推荐", "发现", "电台", "活动" };

	private RelativeLayout rl_nav;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private ImageView iv_nav_indicator;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;

	private LayoutInflater mInflater;

	// Screen width divided by the tab count, e.g. 1080 px / 4 = 270 px. It is used for both the
	// indicator and each button.
	private int indicatorWidth;
	// Start x of the next indicator slide, updated after every tab change.
	private int currentIndicatorLeft = 0;
	private Fragment fragmentRadioStation = null;

	public IndexFragment() {
	}

	public IndexFragment(Context c) {
		super();
		this.context = c;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.index_fragment, container, false);

		fragmentList = new ArrayList<Fragment>();

		findViewById();
		initView();
		setListener();

		return view;
	}

	/**
	 * 设置选中第一项
	 */
	public void setFirstFragmentSelected() {
		mViewPager.setCurrentItem(0);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Clicking the button runs the same path as a tap, so the strip and indicator
				// follow swipes.
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position))
							.performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// CompoundButton.performClick toggles the check before calling the click
						// listener, so ClickListener reads the tab that has just been checked.
						clickPositionAfter = checkedId;

						if (rg_nav_content.getChildAt(checkedId) != null) {

							// 为当前item设置字体大小
							for (int i = 0; i < tabTitle.length; i++) {

								RadioButton button = (RadioButton) rg_nav_content
										.getChildAt(i);
								// Sets 18 for the checked tab and 16 for the others, replacing the
								// 12 given to 1080x1812 screens once any tab is checked.
								button.setTextSize(i == checkedId ? 18 : 16);

							}

							// Slides from the previous left edge to the chosen button's left edge.
							// fillAfter keeps the image there, because the view's layout position
							// itself never moves.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft(),
									0f, 0f);

							// 状态条初始状态，x轴起始位置，x轴移动的终点位置

							animation.setInterpolator(new LinearInterpolator());// 设置加速器，为线性变换状态

							animation.setDuration(100);// 移动时长

							animation.setFillAfter(true);// 动画终止时停留在最后一帧，否则会有问题

							iv_nav_indicator.startAnimation(animation);// 启动移动操作

							mViewPager.setCurrentItem(checkedId); // 切换

							currentIndicatorLeft = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft();

							// Scroll target is the chosen button's left minus the third button's
							// left, or 0 minus it for the first two tabs. With 270 px buttons, tab
							// 3 gives 810 − 540 = 270 and tab 2 gives 0. The negative targets for
							// tabs 0 and 1 are clamped to 0 by the scroll view.
							mHsv.smoothScrollTo(
									(checkedId > 1 ? ((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft()
											: 0)
											- ((RadioButton) rg_nav_content
													.getChildAt(2)).getLeft(),
									0);
						}
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		DisplayMetrics dm = new DisplayMetrics();
		// Without an activity the metrics stay at width 0, which makes indicatorWidth 0.
		if (getActivity() != null)
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
		indicatorWidth = dm.widthPixels / (tabTitle.length);
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;

		iv_nav_indicator.setLayoutParams(cursor_Params);

		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this.getActivity());

		mInflater = LayoutInflater.from(this.getActivity());

		initNavigationHSV();

		mAdapter = new TabFragmentPagerAdapter(this.getFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// A limit of 5 covers the other three pages, so all four fragments stay alive once
		// created.
		mViewPager.setOffscreenPageLimit(5);

		// This runs before setListener, so the checked-change listener is not yet attached for
		// this first check.
		rg_nav_content.getChildAt(0).performClick();
		rg_nav_content.getChildAt(0).requestFocus();
	}

	/**
	 * 初始化头标
	 */
	private void initNavigationHSV() {
		// Uses the context field, which only the one-argument constructor sets.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/msyh.ttf");
		// Clears earlier buttons so rebuilding does not duplicate tabs.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroupindex_item, null);
			rb.setTypeface(tf);
			DisplayMetrics dm = new DisplayMetrics();
			this.getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int a = dm.widthPixels;
			int b = dm.heightPixels;
			// Exact 1080x1812 screens get 12; every other size gets 16, and the first tab is
			// raised to 18.
			if (a == 1080 && b == 1812) {
				rb.setTextSize(12);
			} else {
				rb.setTextSize(16);
			}
			if (i == 0) {
				rb.setTextSize(18);
			}
			// The id must equal the index, because onCheckedChanged uses it as both child index
			// and page number.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setOnClickListener(ClickListener);
			rb.setBackgroundResource(R.drawable.indexselect_title);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}

	private int clickPositionAfter;
	// Tracks taps on the radio station tab. A first tap sets 1, the next sets 2, and each later
	// tap calls setInitRecommend. Selecting any other tab resets the counter to 0.
	View.OnClickListener ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stays empty until the pager has created its first fragment, so early clicks are
			// ignored.
			if (IsNonEmptyUtils.isList(fragmentList)) {
				Fragment f = fragmentList.get(clickPositionAfter);
				if (f == fragmentRadioStation) {
					if (Configs.isFirstClickRadiostation == 1) {
						Configs.isFirstClickRadiostation = 2;
					} else if (Configs.isFirstClickRadiostation == 2) {
						((RadioStationDetailFragment) fragmentRadioStation)
								.setInitRecommend();
					} else {
						Configs.isFirstClickRadiostation = 1;
					}
				} else {
					Configs.isFirstClickRadiostation = 0;
				}
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		rl_nav = (RelativeLayout) view.findViewById(R.id.rl_nav);

		mHsv = (SyncHorizontalScrollView) view.findViewById(R.id.mHsv);

		rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) view
				.findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager_1);
	}

	/**
	 * 适配器
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabTitle.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when its manager holds no fragment for the
			// position. Each call appends to fragmentList in creation order.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new RecommandDetailFragment(context);
				fragmentList.add(fragment);
				break;
			case 1:
				fragment = new DiscoveryDetailFragment(context);
				fragmentList.add(fragment);
				break;
			case 2:
				fragment = new RadioStationDetailFragment(context);
				// Kept so the click listener can recognise this page by identity.
				fragmentRadioStation = fragment;
				fragmentList.add(fragment);
				break;
			case 3:
				fragment = new ActivityDetailFragment(context);
				fragmentList.add(fragment);
				break;
			default:
				break;
			}

			return fragment;

		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {

	}

}
