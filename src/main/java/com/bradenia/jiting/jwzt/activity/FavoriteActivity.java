/*
 * Shows the user's favourites in a two-page ViewPager, saved programmes on the left and saved
 * activities on the right. The two header tabs and the pager drive each other. Tapping a tab
 * restyles the tabs and moves the pager, and swiping the pager restyles the tabs through
 * onPageSelected. clickLeft and clickRight are the only places that set the tab colours and
 * backgrounds.
 */
package com.bradenia.jiting.jwzt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.fragment.FavoriteActivityFragment;
import com.bradenia.jiting.jwzt.fragment.FavoriteProgrammeFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的收藏：左页是收藏的节目 (FavoriteProgrammeFragment)，右页是收藏的活动
 * (FavoriteActivityFragment)。点标签或左右滑动切换，标签样式跟着当前页走。
 */
public class FavoriteActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager vp;
	private TextView tv_left, tv_right, tv_findName;
	private ImageView iv_back, iv_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoirite_fragment_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		tv_findName = (TextView) findViewById(R.id.tv_findName);
		tv_findName.setText("我的收藏");
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_left.setText("节目");
		tv_right.setText("活动");
		iv_back.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);

		vp = (ViewPager) findViewById(R.id.vp);
		vp.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
		// Keeps the tab style in step when the user swipes rather than taps: page 0 means the left
		// tab, any other page the right.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					clickLeft();
				} else {
					clickRight();
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The listener only reacts to page changes, so the initial left-tab style for page 0 is
		// applied directly here.
		clickLeft();
	}

	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Page 1 is the activities list; every other position, in practice 0, is the programme
			// list. The order must match the left and right tabs.
			if (position == 1) {
				return new FavoriteActivityFragment(FavoriteActivity.this);
			}
			return new FavoriteProgrammeFragment(FavoriteActivity.this);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_left:
			// The style is applied at once; setCurrentItem then moves the pager, and its
			// onPageSelected applies the same style again.
			clickLeft();
			vp.setCurrentItem(0);
			break;
		case R.id.tv_right:
			clickRight();
			vp.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * The two tabs have opposite looks: the selected one gets white text on a blue background, the
	 * other blue text on white.
	 */
	private void clickLeft() {
		tv_left.setTextColor(getResources().getColor(R.color.white));
		tv_right.setTextColor(getResources().getColor(R.color.blue));
		tv_left.setBackgroundResource(R.drawable.rect_left_blue);
		tv_right.setBackgroundResource(R.drawable.rect_right_white);
	}

	private void clickRight() {
		tv_left.setTextColor(getResources().getColor(R.color.blue));
		tv_right.setTextColor(getResources().getColor(R.color.white));
		tv_left.setBackgroundResource(R.drawable.rect_left_white);
		tv_right.setBackgroundResource(R.drawable.rect_right_blue);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
