/*
 * Shows one channel's programme schedule, one page per day from three days before today to three
 * days after. Tapping a date tab and swiping the pager keep each other in step, and the selected
 * tab is scrolled to the middle of the tab strip. Every page is a ProgramDayFragment that gets the
 * same channel data passed in by the caller plus its own yyyy-MM-dd date. When a fragment starts a
 * replay it calls setCallBack. That stores the day's programme list and position in FMApplication
 * and sets Configs.huiFang before closing.
 */
package com.bradenia.jiting.jwzt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.RadioStationNowLiveBean;
import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.fragment.ProgramDayFragment;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 节目单：一个频率前后几天的节目表，每天一页 (ProgramDayFragment)，顶部是日期标签，打开时停在今天。
 * 直播页传入 "channelId"、"listData"（频率列表）、"nowListData"（正在直播的节目）、
 * "position"（当前频率序号，字符串）和 "radioposition"。
 * 点了一个过去的节目回放时，ProgramDayFragment 调 setCallBack：节目表和序号存进 FMApplication，
 * Configs.huiFang 设为 "huifang"，关闭本页，直播页在 onResume 里切到回放。
 */
public class ProgramListFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/** 今天之前几天 */
	private static final int DAYS_BEFORE = 3;
	/** 今天之后几天 */
	private static final int DAYS_AFTER = 3;

	private ImageView iv_back;
	private TextView tv_findName;
	private HorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ViewPager mViewPager;

	private String channelId;
	private List<FrequencyBean> listfrequence;
	private List<RadioStationNowLiveBean> nowLiveRadioStation;
	private String livePosition;
	private int radioposition;
	/** 每页的日期 (yyyy-MM-dd)，和节目表接口的 curdate 一致 */
	private List<String> days = new ArrayList<String>();
	private List<String> labels = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programlist_fragmentactivity);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		channelId = getIntent().getStringExtra("channelId");
		// Unchecked casts: the caller must pass Serializable lists of these bean types, and a
		// missing extra leaves the field null.
		listfrequence = (List<FrequencyBean>) getIntent().getSerializableExtra("listData");
		nowLiveRadioStation = (List<RadioStationNowLiveBean>) getIntent().getSerializableExtra("nowListData");
		livePosition = getIntent().getStringExtra("position");
		radioposition = getIntent().getIntExtra("radioposition", 0);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_findName = (TextView) findViewById(R.id.tv_findName);
		tv_findName.setText("节目单");
		mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

		initDays();
		initTabs();
		mViewPager.setAdapter(new DayPagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				RadioButton rb = (RadioButton) rg_nav_content.getChildAt(position);
				// Only checks the tab when it is not already checked. The check listener then sees
				// the pager already on that page and does not move it again, so there is no loop.
				if (rb != null && !rb.isChecked()) {
					rb.setChecked(true);
				}
				scrollToTab(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// 打开时停在今天
		((RadioButton) rg_nav_content.getChildAt(DAYS_BEFORE)).setChecked(true);
		mViewPager.setCurrentItem(DAYS_BEFORE);
	}

	private void initDays() {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		SimpleDateFormat labelFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		for (int i = -DAYS_BEFORE; i <= DAYS_AFTER; i++) {
			// A fresh Calendar from the current time each round, so the offset i counts from today
			// every time.
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, i);
			days.add(dayFormat.format(calendar.getTime()));
			String label;
			// Yesterday, today and tomorrow get words; the other days get a weekday name.
			// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes the weeks array, which
			// starts at Sunday.
			if (i == -1) {
				label = "昨天";
			} else if (i == 0) {
				label = "今天";
			} else if (i == 1) {
				label = "明天";
			} else {
				label = weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
			}
			// Each tab has two lines: the label, then the month-day.
			labels.add(label + "\n" + labelFormat.format(calendar.getTime()));
		}
	}

	private void initTabs() {
		// Clears any buttons already in the group so there is exactly one tab per entry in days.
		rg_nav_content.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < days.size(); i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.nav_radiogroup_item, rg_nav_content, false);
			rb.setText(labels.get(i));
			rg_nav_content.addView(rb);
		}
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View checked = group.findViewById(checkedId);
				// The tab's index among the group's children is used as the page number, so tabs
				// must be added in the same order as days.
				int index = group.indexOfChild(checked);
				if (index >= 0 && mViewPager.getCurrentItem() != index) {
					mViewPager.setCurrentItem(index);
				}
			}
		});
	}

	/** 让选中的日期标签滚到中间。 */
	private void scrollToTab(int position) {
		View tab = rg_nav_content.getChildAt(position);
		if (tab != null) {
			// Centres the tab in the scroll view. A tab at left 300 and width 100 in a 500-wide
			// view gives 300 - 200 = 100; a negative result near the start is clamped to 0.
			int x = tab.getLeft() - (mHsv.getWidth() - tab.getWidth()) / 2;
			mHsv.smoothScrollTo(Math.max(0, x), 0);
		}
	}

	private class DayPagerAdapter extends FragmentPagerAdapter {

		public DayPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Every page gets the same channel data plus its own date, which is sent to the server
			// as curdate.
			return new ProgramDayFragment(ProgramListFragmentActivity.this, channelId,
					days.get(position), listfrequence, nowLiveRadioStation,
					livePosition, radioposition);
		}

		@Override
		public int getCount() {
			return days.size();
		}
	}

	/**
	 * ProgramDayFragment 在一个节目开始播放后调用。回放节目 (type "vod") 把当天节目表和序号交给直播页，
	 * 直播节目不用切换；两种情况都回到直播页。
	 */
	public void setCallBack(List<RadioStationProgramBean> listProgram, int position) {
		// The hand-over happens only for a valid index whose programme has type "vod"; otherwise
		// the page just closes.
		if (listProgram != null && position >= 0 && position < listProgram.size()
				&& "vod".equals(listProgram.get(position).getType())) {
			FMApplication.setRadiostationprogramList(listProgram);
			FMApplication.setHuiFangPosition(position);
			Configs.huiFang = "huifang";
		}
		// RESULT_OK is returned in both cases; only Configs.huiFang tells the live page to switch
		// to replay.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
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
