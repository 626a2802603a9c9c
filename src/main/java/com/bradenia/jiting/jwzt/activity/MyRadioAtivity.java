/*
 * Lists the user's radio alarm clocks stored through AlarmColorDBuser and keeps the system alarms
 * in step with them. onCreate takes the frequency and station lists from FMApplication, requesting
 * both over the network if either is missing, then loads the alarms from the database. With no
 * alarms it opens MyRadioSettingAtivity to create one. Otherwise it builds the list, registers a
 * receiver for the "close" broadcast and schedules every enabled alarm through send(). Returning
 * from the settings screen reloads, rebuilds and reschedules. The delete icon switches the adapter
 * into a selection mode, and the bottom bar cancels and deletes the indices held in
 * FMApplication's shared list.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.MyRadioAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.AlarmClockBean;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.bean.SelectBean;
import com.bradenia.jiting.jwzt.dbuntils.AlarmColorDBuser;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.interfaces.CheckedChangeListener;
import com.bradenia.jiting.jwzt.untils.AlarmUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的电台的主类
 */
public class MyRadioAtivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_add;
	private ImageView iv_delete;
	private ListView lv;
	private List<AlarmClockBean> alarmlist;
	private MyRadioAdapter adapter;
	private List<SelectBean> listSelect;
	/**
	 * True while delete mode is active. It decides whether a row tap toggles selection or opens
	 * the editor, and whether back leaves delete mode or the screen.
	 */
	private boolean backFlag;
	private RelativeLayout rl_radioShanchu;
	private FontTextView tv_name;// 顶部标题
	private AlarmColorDBuser alarmuser;
	private FMApplication alication;
	/**
	 * Both lists are passed to AlarmUtil.setAlarm, so send() schedules nothing while either one is
	 * null.
	 */
	private List<FrequencyBean> listfrequency;
	private List<RadioStationBean> listradio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_radio_layout);
		alication = (FMApplication) getApplication();
		alarmuser = new AlarmColorDBuser(this);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);// 友盟统计
		findView(); // 初始化控件
		listfrequency = alication.getHebei_listfrequence();
		listradio = alication.getHeber_listradio();
		// setData stores each response here and in FMApplication, so send() and later visits can
		// reuse it.
		if (listfrequency == null || listradio == null) {
			initHebeiDataFromNet(); // 当集合为空的时候初始化河北台的信息
		}
		alarmlist = alarmuser.getListall(); // 获取数据库中所有的信息
		if (alarmlist.size() != 0 && alarmlist != null) {
			initData(); // 将获取的信息放入集合进行适配listview
			myReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("close");
			// The receiver is registered only on this branch; onDestroy checks myReceiver for null
			// before unregistering.
			registerReceiver(myReceiver, filter);
			send(); // 发闹钟
		} else {
			Intent intent = new Intent(this, MyRadioSettingAtivity.class);
			// Request code 7 is not checked on return. onActivityResult reloads and reschedules
			// for any result, including a cancelled one.
			startActivityForResult(intent, 7);
		}

	}

	private MyReceiver myReceiver;

	/**
	 * Adding (7) and editing (8) are handled the same way. The list, the selection entries and the
	 * scheduled alarms are all rebuilt from the database.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		alarmlist = alarmuser.getListall();
		initData();
		send(); // 发闹钟

	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_add = (TextView) findViewById(R.id.tv_add);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		lv = (ListView) findViewById(R.id.lv);
		tv_name = (FontTextView) findViewById(R.id.tv_name);
		tv_name.setText("我的电台");
		rl_radioShanchu = (RelativeLayout) findViewById(R.id.rl_radioshanchu);
		tv_add.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_radioShanchu.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position正被点击的条目
				if (backFlag) {
					// listSelect holds one SelectBean per alarm, built in initData in the same
					// order, so one position indexes both lists.
					SelectBean selectBean = listSelect.get(position);
					boolean isselect = selectBean.isSelect();
					selectBean.setSelect(!isselect);

					adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(MyRadioAtivity.this,
							MyRadioSettingAtivity.class);
					AlarmClockBean bean = alarmlist.get(position);
					intent.putExtra("AlarmClockBean", alarmlist.get(position));
					// Code 8 opens the editor for this alarm. Its result goes through the same
					// reload as adding.
					startActivityForResult(intent, 8);
				}

			}
		});
	}

	/**
	 * 当内存中不存在的时候，从网络获取数据
	 */
	private void initHebeiDataFromNet() {
		if (IsNonEmptyUtils.isNet(this)) {// 网络网络请求
			// The frequency URL gets "100" appended. setData tells the two responses apart by
			// request code.
			String cacheKey_img = Configs.Url_Radio_frequency + "100" + "get";
			RequestData(Configs.Url_Radio_frequency + "100", cacheKey_img,
					Configs.attr_frequency);
			cacheKey_img = Configs.Url_Radio_Station + "get";
			RequestData(Configs.Url_Radio_Station, cacheKey_img,
					Configs.attr_radiostation);
		} else {// 没有网络的话
			UserToast.toSetToast(this, getResources()
					.getString(R.string.noNetWork));
		}
	}

	/**
	 * 初始化listview
	 */
	private void initData() {
		if (IsNonEmptyUtils.isList(alarmlist)) {
			// Rebuilt with one new entry per alarm on every reload, which discards any earlier
			// selection.
			listSelect = new ArrayList<SelectBean>();
			for (int i = 0; i < alarmlist.size(); i++) {
				listSelect.add(new SelectBean());
			}
		}
		if (alarmlist != null) {
			// The delete icon is hidden when there is nothing to delete.
			if (alarmlist.size() == 0) {
				iv_delete.setVisibility(View.INVISIBLE);
			} else {
				iv_delete.setVisibility(View.VISIBLE);
			}
			adapter = new MyRadioAdapter(this, alarmlist,
					new CheckedChangeListener() {

						@Override
						public void checkPosition(int position) {
							AlarmClockBean alarmClockBean = alarmlist
									.get(position);
							int statues = alarmClockBean.getStatues();
							// Toggles between 0 (off) and 1 (on). The new status is written to the
							// database before the system alarm is changed.
							if (statues == 0) { // 改变闹钟状态,如果是关的,就打开
								statues = 1;
							} else { // 如果是开的就关掉
								statues = 0;
							}
							alarmClockBean.setStatues(statues);// 设置新的状态
							alarmuser.udate(alarmClockBean); // 更新数据库
							adapter.notifyDataSetChanged();
							if (alarmClockBean.getStatues() == 0) {
								// The alarm's database ID, as a string, identifies the system
								// alarm. setAlarm receives the same ID when scheduling.
								AlarmUtil.cancelAlarm(MyRadioAtivity.this,
										alarmClockBean.getID() + "");
								System.out.println("闹钟取消了");
							} else {
								// 获取到当前时间到第一个闹钟相差的时间
								int seconds = TimeUtil.getFirstSeconds(
										alarmClockBean.getChongfutype(),
										Integer.parseInt(alarmClockBean
												.getHour()), Integer
												.parseInt(alarmClockBean
														.getMinute()));
								AlarmUtil.setAlarm(MyRadioAtivity.this,
										seconds,
										alarmClockBean.getClockvideoname(),
										alarmClockBean.getChongfutype(),
										alarmClockBean.getDiantaiviewoname(),
										alarmClockBean.getID(), listfrequency,
										listradio);
							}

						}
					}, listSelect);
			lv.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (backFlag) {
				if (adapter != null) {
					// setBiaoshi(2) is given on leaving delete mode, as 1 is on entering it.
					// Setting the adapter again makes the ListView redraw every row.
					adapter.setBiaoshi(2);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					rl_radioShanchu.setVisibility(View.VISIBLE);

					rl_radioShanchu.setVisibility(View.GONE);
					lv.setPadding(0, 0, 0, 0);
					backFlag = false;
					// 退出删除模式时清空此集合，防止重复叠加
					FMApplication.getShanchuList().clear();
					alarmlist = alarmuser.getListall(); // 获取数据库中所有的信息
					// Reloading from the database also rebuilds listSelect, which clears the
					// selections.
					initData();
				}

			} else {
				finish();
			}
			break;
		case R.id.iv_delete:
			if (IsNonEmptyUtils.isList(alarmlist)) {
				// 进入删除模式
				if (adapter != null) {
					adapter.setBiaoshi(1);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					rl_radioShanchu.setVisibility(View.VISIBLE);
					// Leaves 100 px at the bottom while the delete bar is visible. It is reset to
					// 0 whenever delete mode ends.
					lv.setPadding(0, 0, 0, 100);
					backFlag = true;
				}
			} else {
				UserToast.toSetToast(this, "暂无电台");

			}
			break;
		case R.id.tv_add:
			// 添加
			Intent intent = new Intent(this, MyRadioSettingAtivity.class);
			if (listfrequency != null && listfrequency.size() > 0) {
				// The frequency list goes to the settings screen only once loaded; otherwise no
				// mList extra is sent.
				intent.putExtra("mList", (Serializable) listfrequency);
			}
			startActivityForResult(intent, 7);
			break;
		case R.id.rl_radioshanchu:
			if (adapter != null) {
				// These indices refer to alarmlist as it was before deletion. The list is reloaded
				// only after the loop, so each index still points at its intended row. Each system
				// alarm is cancelled before its database row is deleted.
				List<Integer> list = FMApplication.getShanchuList();
				for (int i = 0; i < list.size(); i++) {
					AlarmUtil.cancelAlarm(this,
							alarmlist.get(list.get(i).intValue()).getID() + "");
					alarmuser.detel(alarmlist.get(list.get(i).intValue()));
				}
				alarmlist = alarmuser.getListall(); // 获取数据库中所有的信息
				initData();
				rl_radioShanchu.setVisibility(View.GONE);
				lv.setPadding(0, 0, 0, 0);
				backFlag = false;
				// 删除完成之后清空此集合，防止重复叠加
				FMApplication.getShanchuList().clear();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	/**
	 * 操作失败的方法
	 */
	@Override
	protected void initDataOnFailure(String failure, int code) {
	}

	/**
	 * 请求网络的方法返回的结果
	 */
	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}

	/**
	 * 请求网络的方法返回的结果
	 */
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
	}

	/**
	 * 设置数据
	 */
	private void setData(String result, int code) {
		// Each result is stored both locally and in FMApplication, which onCreate and send() read
		// from.
		if (code == Configs.attr_frequency) {
			System.out.println("河北台数据" + result);
			listfrequency = JSON.parseArray(result, FrequencyBean.class);
			alication.setHebei_listfrequence(listfrequency);
		} else if (code == Configs.attr_radiostation) {
			listradio = JSON.parseArray(result, RadioStationBean.class);
			alication.setHeber_listradio(listradio);
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	/**
	 * 统计页面结束的方法
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 统计页面开始的方法
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);

	}

	private void send() {
		// Any list still null is taken from FMApplication. Without both lists, nothing is
		// scheduled.
		if (listfrequency == null)
			listfrequency = alication.getHebei_listfrequence();
		if (listradio == null)
			listradio = alication.getHeber_listradio();
		if (listfrequency != null && listradio != null) {
			for (int i = 0; i < alarmlist.size(); i++) {
				AlarmClockBean alarmBean = alarmlist.get(i);
				// Only alarms with status 1 and a non-empty clock video name are scheduled. Alarms
				// with status 0 are left untouched here, not cancelled.
				if (alarmBean.getStatues() == 1) {// 闹钟处于开启状态
					String clockvideo = alarmBean.getClockvideoname();
					int repeatType = alarmBean.getChongfutype();
					// 获取到当前时间到第一个闹钟相差的时间
					int seconds = TimeUtil.getFirstSeconds(repeatType,
							Integer.parseInt(alarmBean.getHour()),
							Integer.parseInt(alarmBean.getMinute()));
					if (!TextUtils.isEmpty(clockvideo)
							&& clockvideo.length() > 0)
						AlarmUtil.setAlarm(this, seconds,
								alarmBean.getClockvideoname(), repeatType,
								alarmBean.getDiantaiviewoname(),
								alarmBean.getID(), listfrequency, listradio);

				}

			}
		}
	}

	/**
	 * Handles the "close" broadcast by marking alarms with the given ID as off (0) in the
	 * in-memory list only. Nothing is written to the database here.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields 0, which matches only an alarm whose ID is 0.
			long id = intent.getLongExtra("id", 0);
			System.out.println("我接收到消息了,id==" + id);
			for (int i = 0; i < alarmlist.size(); i++) {
				AlarmClockBean alarmClockBean = alarmlist.get(i);
				if (alarmClockBean.getID() == id) {
					alarmClockBean.setStatues(0);
				}
			}
			adapter.notifyDataSetChanged();
		}

	}
}
