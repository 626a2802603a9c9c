/*
 * Shows the list of activities for the community passed in as the "commlist" extra. onCreate reads
 * the app version and device ID, then initHuoDong builds the request URL and sends it.
 * initDataOnSuccess and initDataNetOnFinish both parse the reply into huodonglist with fastjson
 * and post message 0 or 1 to mHandler. The handler then either binds the list or shows the
 * empty-state layout. Tapping an item whose type is non-empty opens SignDetailActivity with that
 * item's link, title and ID, plus the community.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.VoteListViewAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.PullableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动界面
 */
public class HuoDongActivity extends BaseActivity {

	private ImageView iv_back;
	private FontTextView tv_edit, tv_name;
	private PullableListView pbListView;
	private RelativeLayout rl_zanwu;
	private FMApplication apps; // 全局变量
	private LoginResultBean loginbean;

	private CommunityListBean communitybean;

	private List<ActivityHuoDongBean> huodonglist = new ArrayList<>();
	private String bbsid, versionName, szImei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.huodong_activity);

		// 实例化统计
		MobclickAgent.setScenarioType(HuoDongActivity.this, MobclickAgent.EScenarioType.E_UM_NORMAL);

		apps = (FMApplication) getApplication();

		loginbean = apps.getLoginResultBean();

		bbsid = this.getIntent().getStringExtra("bbsid");
		communitybean = (CommunityListBean) getIntent().getSerializableExtra("commlist");

		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, versionName stays null and String.format writes "null"
			// into the URL.
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 获取设备唯一标志码
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null, and the URL then carries "null" in the device slot.
		szImei = TelephonyMgr.getDeviceId();

		pbListView = (PullableListView) findViewById(R.id.pbListView);

		tv_name = (FontTextView) findViewById(R.id.tv_name);
		tv_name.setText("活动");

		tv_edit = (FontTextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickListen);

		rl_zanwu = (RelativeLayout) findViewById(R.id.rl_zanwu);

		initHuoDong();
	}

	/**
	 * 接口：活动
	 */
	private void initHuoDong() {

		if (IsNonEmptyUtils.isNet(this)) {
			String url = "";
			if (loginbean != null) {
				// communitybean must be non-null, because both branches read its BBSID. The
				// template slots are, in order: BBSID, user ID, the fixed "0", device ID and app
				// version. With no login, for example, BBSID 12 fills them as 12, "", "0", device
				// ID, version.
				url = String.format(Configs.Url_HuoDongActiviy, communitybean.getBBSID(),
						loginbean.getUserID(),"0", szImei, versionName);
			}else{
				url = String.format(Configs.Url_HuoDongActiviy, communitybean.getBBSID(),
						"","0", szImei, versionName);
			}
			RequestData(url, url + "get", Configs.CommunityAttr);
		} else {
			// Offline, only a toast appears, and the list and empty-state views keep the
			// visibility the layout gives them.
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * The handler is created with the activity on the main thread, so the view changes below run
	 * there. Message 0 means the reply held at least one item; message 1 means it was null or
	 * empty.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				rl_zanwu.setVisibility(View.GONE);
				pbListView.setVisibility(View.VISIBLE);
				initView();
				break;
			case 1:
				rl_zanwu.setVisibility(View.VISIBLE);
				pbListView.setVisibility(View.GONE);
				break;
			}

		}
	};

	/**
	 * 加载数据展示界面
	 */
	private void initView() {

		// A new adapter is built on every message 0, over the list object from the latest parse,
		// because huodonglist is reassigned rather than refilled.
		pbListView.setAdapter(new VoteListViewAdapter(HuoDongActivity.this, huodonglist));

		pbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes huodonglist directly, so that list must be the one the adapter
				// shows. Items whose type is the empty string ignore taps.
				if (!huodonglist.get(position).getType().equals("")) {

					Intent intent = new Intent(HuoDongActivity.this, SignDetailActivity.class);
					intent.putExtra("url", huodonglist.get(position).getURL());
					intent.putExtra("title", huodonglist.get(position).getTitle());
					intent.putExtra("activityid", huodonglist.get(position).getActiveID());
					intent.putExtra("commlist", communitybean);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 监听事件
	 */
	private View.OnClickListener clickListen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// This is the same parse-and-post as initDataNetOnFinish, so either callback leads to the
		// same screen state; if both fire, initView runs twice.
		huodonglist = JSON.parseArray(result, ActivityHuoDongBean.class);
		if (huodonglist != null && huodonglist.size() > 0) {
			Message message = new Message();
			message.what = 0;
			mHandler.sendMessage(message);
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		huodonglist = JSON.parseArray(result, ActivityHuoDongBean.class);
		if (huodonglist != null && huodonglist.size() > 0) {
			Message message = new Message();
			message.what = 0;
			mHandler.sendMessage(message);
		} else {
			mHandler.sendEmptyMessage(1);
		}

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {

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
		FMApplication.setContext(HuoDongActivity.this);
	}
}
