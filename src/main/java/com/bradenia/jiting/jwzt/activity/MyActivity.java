/*
 * Shows the activities the user has taken part in, read once from the local MyCanyuHuoDongDBuser
 * store when the screen is created. Tapping a row copies that record's fields into an
 * ActivityHuoDongBean. It then opens SignDetailFromFragmentActivity with that bean plus the URL,
 * title and activity id as separate extras. The back icon closes the screen.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.FavoriteActivityAdapter;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean;
import com.bradenia.jiting.jwzt.dbuntils.MyCanyuHuoDongDBuser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动界面
 */
public class MyActivity extends SwipeBackActivity implements View.OnClickListener {

	private ListView lv;
	/** 返回按钮 */
	private ImageView iv_back;
	/** 头部布局的标题和搜索按钮 */
	private TextView tv_findName;
	private ImageView iv_search;
	/**
	 * The empty list is replaced by the store's result in onCreate before the adapter is built, so
	 * the adapter and the click listener read the same list object.
	 */
	private List<MyActivityHuoDongBean> huodonglist = new ArrayList<MyActivityHuoDongBean>();
	FMApplication alication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity_layout);
		alication =  (FMApplication)getApplication();
		MyCanyuHuoDongDBuser participatedDb = new  MyCanyuHuoDongDBuser(this);
		// Read only here, so records added to the store while this screen is open do not appear
		// until it is created again.
		huodonglist = participatedDb.getListall();
		// 设置当前统计统计方式，默认为普通场景类型 
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL); 
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		tv_findName = (TextView) findViewById(R.id.tv_findName);
		lv = (ListView) findViewById(R.id.lv);
		iv_search.setVisibility(View.GONE);
		tv_findName.setText("我的活动");
		lv.setAdapter(new FavoriteActivityAdapter(this, huodonglist));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				new Integer(huodonglist.get(position).getType()).intValue();
					// The destination receives the URL and title both as separate extras and again
					// inside the bean.
					Intent intent = new Intent(MyActivity.this, SignDetailFromFragmentActivity.class);
					intent.putExtra("url", huodonglist.get(position).getURL());
					intent.putExtra("title", huodonglist.get(position).getTitle());
					// Copies field by field from the stored MyActivityHuoDongBean into the
					// ActivityHuoDongBean type that the detail screen receives.
					ActivityHuoDongBean bean = new  ActivityHuoDongBean();
					bean.setActiveID(huodonglist.get(position).getActiveID());
					bean.setActivitySchedule(huodonglist.get(position).getActivitySchedule());
					bean.setId(huodonglist.get(position).getId());
					bean.setLifetime(huodonglist.get(position).getLifetime());
					bean.setPic(huodonglist.get(position).getPic());
					bean.setPubtime(huodonglist.get(position).getPubtime());
					bean.setTitle(huodonglist.get(position).getTitle());
					bean.setType(huodonglist.get(position).getType());
					bean.setURL(huodonglist.get(position).getURL());
					intent.putExtra("bean", bean);
					// The activity id is sent a second time as its own "activityid" extra, next to
					// the copy inside the bean.
					intent.putExtra("activityid", huodonglist.get(position).getActiveID());
					startActivity(intent);
			}

		});

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;


		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registers this screen with FMApplication on each resume, as the other activities here
		// do.
		FMApplication.setContext(this);
	}


}
