/*
 * Lets the user create or edit one alarm (hour, minute, sound, station and repeat mode) and writes
 * it through AlarmColorDBuser. onCreate reads an optional AlarmClockBean extra: if one is present
 * the screen starts in edit mode with its values, otherwise at the current time from TimeUtil.
 * initData then builds the picker lists and labels from those fields. Picker listeners and popup
 * callbacks update the same fields (hour, minute, clock_sound_index, radioName, repeat) that
 * toSave reads when save is tapped, and the station names can be replaced by a frequency list from
 * the intent or from the base class's request callbacks.
 */
package com.bradenia.jiting.jwzt.activity;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.AlarmClockBean;
import com.bradenia.jiting.jwzt.dbuntils.AlarmColorDBuser;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.interfaces.OnAlarmSettingPopItemClickListener;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.ReflectUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.ListViewPopupWindow;
import com.bradenia.jiting.jwzt.view.RadioSelectPopupWindow;
import com.bradenia.jiting.jwzt.view.TimePickerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyRadioSettingAtivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_edit, ftv_sound, ftv_radio_name, ftv_repeat_mode;
	private LinearLayout ll_alarm_clock, ll_play_radio, ll_repeat;
	private RelativeLayout rl_root;
	private View view_mask;
	private PopupWindow popWindow;
	private List<String> list_alarm;
	private String clock_sound_name = "小强来了";
	/**
	 * "0" selects the first sound and "1" the second; it is stored on the bean as its clock video
	 * name.
	 */
	private String clock_sound_index = "0";
	private String radioName = "河北新闻广播";
	private List<String> list_play_radio;
	private List<String> list_repeat;
	FMApplication alication;
	private AlarmColorDBuser alarmuser;
	private AlarmClockBean alarmClockBean;
	/**
	 * True only when a bean arrived in the intent; it makes toSave update instead of add and
	 * return result code 8 instead of 7.
	 */
	private boolean isModify;
	/**
	 * Display label, one of the three in list_repeat; it is turned into a number by
	 * TimeUtil.dayToNumber only at save time.
	 */
	private String repeat = "仅一次";
	private List<String> mHourList;
	private List<String> mMinuteList;
	/**
	 * The hour and minute strings are what gets saved; the *_setted ints only decide where the
	 * picker lists are centered.
	 */
	private String hour = "12";
	private String minute = "30";
	private int hour_setted = 12;
	private int minute_setted = 30;
	private List<FrequencyBean> listfrequency;
	TimePickerView tpv_hour, tpv_minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_radio_setting_layout);
		alarmClockBean = (AlarmClockBean) getIntent().getSerializableExtra("AlarmClockBean");
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (FMApplication) getApplication();
		listfrequency = (List<FrequencyBean>) getIntent().getSerializableExtra("mList");
		initView();
		if (alarmClockBean != null) {
			isModify = true;
			// Any stored name other than "0" maps to index "1", so the edit screen shows the
			// second sound.
			clock_sound_index = "0".equals(alarmClockBean.getClockvideoname()) ? "0" : "1";
			radioName = alarmClockBean.getDiantaiviewoname();
			// Code 1 shows the first label, 2 the second, and any other value falls to the third.
			int repeat_num = alarmClockBean.getChongfutype();
			if (repeat_num == 1) {
				repeat = "仅一次";
			} else if (repeat_num == 2) {
				repeat = "每天";
			} else {
				repeat = "工作日";
			}

			if (alarmClockBean.getHour() != null) {
				// A null hour or minute keeps the 12:30 defaults; non-numeric text makes parseInt
				// throw.
				hour_setted = Integer.parseInt(alarmClockBean.getHour());
				hour = alarmClockBean.getHour();
			}
			if (alarmClockBean.getMinute() != null) {
				minute_setted = Integer.parseInt(alarmClockBean.getMinute());
				minute = alarmClockBean.getMinute();
			}

		} else {
			// A new alarm starts at the current time, so TimeUtil's strings must parse as ints.
			String  current_hour=TimeUtil.getHour();
			hour_setted = Integer.parseInt(current_hour);
			hour=current_hour;
			String current_minute=TimeUtil.getMinute();
			minute_setted = Integer.parseInt(current_minute);
			minute=current_minute;
		}
		// Runs after initView and after the fields above are set, since it needs the views and
		// centers the pickers on hour_setted and minute_setted.
		initData();
	}

	private void initView() {
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		view_mask = findViewById(R.id.view_mask);
		view_mask.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("保存");
		tv_edit.setOnClickListener(this);
		tpv_hour = (TimePickerView) findViewById(R.id.tpv_hour);
		tpv_minute = (TimePickerView) findViewById(R.id.tpv_minute);
		// The callbacks overwrite the saved text; if the user never scrolls, the values from
		// onCreate are saved.
		tpv_hour.setOnSelectListener(new TimePickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				hour = text;
			}
		});
		tpv_minute.setOnSelectListener(new TimePickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				minute = text;
			}
		});
		ll_alarm_clock = (LinearLayout) findViewById(R.id.ll_alarm_clock);
		ll_play_radio = (LinearLayout) findViewById(R.id.ll_play_radio);
		ll_repeat = (LinearLayout) findViewById(R.id.ll_repeat);
		ll_alarm_clock.setOnClickListener(this);
		ll_play_radio.setOnClickListener(this);
		ll_repeat.setOnClickListener(this);
		ftv_sound = (TextView) findViewById(R.id.ftv_sound);
		ftv_radio_name = (TextView) findViewById(R.id.ftv_radio_name);
		ftv_repeat_mode = (TextView) findViewById(R.id.ftv_repeat_mode);
	}

	private void initData() {
		mHourList = new ArrayList<String>();
		mMinuteList = new ArrayList<String>();
		List<String> hours = new ArrayList<String>();
		List<String> minutes = new ArrayList<String>();

		for (int i = 0; i < 24; i++) {
			hours.add(i < 10 ? "0" + i : i + "");
		}
		for (int i = 0; i < 60; i++) {
			minutes.add(i < 10 ? "0" + i : i + "");
		}

		// Rotates the list so the set hour lands at index 12, the middle of 24. With hour_setted
		// 3, i=0 gives j=-9, wrapped to 15, and i=12 gives 3, so the list runs 15..23, 00..14.
		// Because j stays within -12..34, one correction is enough.
		for (int i = 0; i < 24; i++) {
			int j = hour_setted - 12 + i;
			if (j > 23) {
				j = j - 24;
			} else if (j < 0) {
				j = j + 24;
			}
			mHourList.add(hours.get(j));
		}

		// Same rotation for minutes with the set minute at index 30. With minute_setted 50, i=0
		// gives 20, i=30 gives 50, and i=40 gives 60, wrapped to 00.
		for (int i = 0; i < 60; i++) {
			int j = minute_setted - 30 + i;
			if (j > 59) {
				j = j - 60;
			} else if (j < 0) {
				j = j + 60;
			}
			mMinuteList.add(minutes.get(j));
		}
		tpv_hour.setData(mHourList);
		tpv_minute.setData(mMinuteList);

		list_alarm = new ArrayList<String>();
		list_play_radio = new ArrayList<String>();
		list_repeat = new ArrayList<String>();
		list_alarm.add("小强来了");
		list_alarm.add("铮鸣八卦掌");
		list_play_radio.add("河北新闻广播");
		list_play_radio.add("河北故事广播");
		list_play_radio.add("河北交通广播");
		list_play_radio.add("河北私家车广播");
		list_play_radio.add("河北生活广播");
		list_play_radio.add("河北音乐广播");
		list_play_radio.add("河北农民广播");
		list_play_radio.add("河北旅游广播");
		list_play_radio.add("河北科教广播");
		// A non-empty frequency list from the intent replaces all nine default names.
		if (listfrequency != null && listfrequency.size() > 0) {
			list_play_radio.clear();
			for (int i = 0; i < listfrequency.size(); i++) {
				list_play_radio.add(listfrequency.get(i).getName());
				System.out.println("这个电台名称" + listfrequency.get(i).getName());
			}
		}


		list_repeat.add("仅一次");
		list_repeat.add("每天");
		list_repeat.add("工作日");
		// The label is chosen from the index, not from clock_sound_name.
		if (clock_sound_index.equals("0")) {
			ftv_sound.setText("小强来了");
		} else {
			ftv_sound.setText("铮鸣八卦掌");
		}
		ftv_radio_name.setText(radioName);
		ftv_repeat_mode.setText(repeat);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_mask:
			dismissPopupWindow();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			// When isMIUI is true and checkOp reports the op not allowed, the activity opens the
			// permission screen and shows a toast instead of saving, so the user has to tap save
			// again afterwards.
			if (isMIUI() && !isMiuiFloatWindowOpAllowed(this)) {
				gotoPermissionSettings(this);
				Toast.makeText(this, "请先允许“显示悬浮窗”权限", Toast.LENGTH_LONG).show();
			} else {
				// toSave sets the result before finish, so the caller receives 7 or 8.
				toSave(clock_sound_index, radioName, TimeUtil.dayToNumber(repeat));
				finish();
			}
			break;
		case R.id.ll_alarm_clock:
			// Each tap builds a new window into the shared popWindow field, so dismissPopupWindow
			// and the mask tap act on the latest one.
			popWindow = new ListViewPopupWindow(this, this, list_alarm, false, new OnAlarmSettingPopItemClickListener() {
				@Override
				public void onItemClick(int position) {
					ftv_sound.setText(list_alarm.get(position));
					clock_sound_name = position == 0 ? "小强来了" : "铮鸣八卦掌";
					// Position 0 picks the first sound and any other position picks the second.
					clock_sound_index = position == 0 ? "0" : "1";
					dismissPopupWindow();
				}
			});
			popWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			// Fades the mask out whenever the popup closes, including when it closes without an
			// item tap.
			setOnDismissListener();
			break;
		case R.id.ll_play_radio:
			popWindow = new RadioSelectPopupWindow(this, this, list_play_radio, false,
					new OnAlarmSettingPopItemClickListener() {
						@Override
						public void onItemClick(int position) {
							ftv_radio_name.setText(list_play_radio.get(position));
							dismissPopupWindow();
							radioName = list_play_radio.get(position);
						}
					});
			popWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			setOnDismissListener();
			break;
		case R.id.ll_repeat:
			popWindow = new ListViewPopupWindow(this, this, list_repeat, false, new OnAlarmSettingPopItemClickListener() {
				@Override
				public void onItemClick(int position) {
					ftv_repeat_mode.setText(list_repeat.get(position));
					dismissPopupWindow();
					repeat = list_repeat.get(position);
				}
			});
			popWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			setOnDismissListener();
			break;
		default:
			break;
		}
	}

	private void toSave(String clockVideoIndex, String dianTaiName, int day) {
		// A new DB helper is created on each save.
		alarmuser = new AlarmColorDBuser(this);
		if (isModify) {
			modify(clockVideoIndex, dianTaiName, day);
			setResult(8);
		} else {
			add(clockVideoIndex, dianTaiName, day);
			setResult(7);
		}
		UserToast.toSetToast(this, "保存成功");
	}

	private void modify(String clockVideoIndex, String dianTaiName, int day) {
		if (alarmClockBean != null) {
			alarmClockBean.setHour(hour);
			alarmClockBean.setMinute(minute);
			alarmClockBean.setChongfutype(day);
			// Clears both path fields and keeps only the sound index and station name.
			alarmClockBean.setClockvideo("");
			alarmClockBean.setDiantaiviewo("");
			alarmClockBean.setClockvideoname(clockVideoIndex);
			alarmClockBean.setDiantaiviewoname(dianTaiName);
			alarmuser.udate(alarmClockBean);
		}
	}

	private void add(String clockVideoIndex, String dianTaiName, int day) {
		// The new alarm's ID is the current time in milliseconds, and its status starts at 1.
		Date dt = new Date();
		Long time = dt.getTime();
		AlarmClockBean alarmClockBean = new AlarmClockBean();
		alarmClockBean.setID(time);
		alarmClockBean.setClockvideo("");
		alarmClockBean.setDiantaiviewo("");
		alarmClockBean.setHour(hour);
		alarmClockBean.setMinute(minute);
		alarmClockBean.setChongfutype(day);
		alarmClockBean.setClockvideoname(clockVideoIndex);
		alarmClockBean.setDiantaiviewoname(dianTaiName);
		alarmClockBean.setStatues(1);
		alarmuser.add(alarmClockBean);
	}

	private void dismissPopupWindow() {
		// The null check covers a mask tap before any popup has been opened.
		if (popWindow != null) {
			popWindow.dismiss();
			AnimationUtils.hideAlpha(view_mask);
		}
	}

	private void setOnDismissListener() {
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				AnimationUtils.hideAlpha(view_mask);
			}
		});
	}

	@Override
	protected void initDataOnStart(String content, int methodCode) {
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}

	/**
	 * Reacts only to Configs.attr_frequency. The station names are replaced only when the result
	 * parses to a non-empty list; otherwise the current list stays.
	 */
	private void setData(String result, int code) {
		if (code == Configs.attr_frequency) {
			listfrequency = JSON.parseArray(result, FrequencyBean.class);
			if (listfrequency != null && listfrequency.size() > 0) {
				list_play_radio.clear();
				for (int i = 0; i < listfrequency.size(); i++) {
					list_play_radio.add(listfrequency.get(i).getName());
				}
			}
		}
	}

	@Override
	protected void initDataOnFailure(String error_msg, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Both the success and the finish callbacks feed setData.
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String failure, int code) {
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
		FMApplication.setContext(this);
	}

	private static final String TAG = "MainActivity";
	private static final String SETTINGS_PACKAGE_NAME = "com.android.settings";

	private static final String AppPackageName = "example.maps.android.map.sogou.com.myapplication";

	/**
	 * 判断MIUI权限
	 */
	public static boolean isMiuiFloatWindowOpAllowed(Context context) {
		// From API 19 on, asks checkOp with op code 24; below that, tests bit 27 of the
		// application flags.
		return Build.VERSION.SDK_INT >= 19 ? checkOp(context, 24)
				: (context.getApplicationInfo().flags & 1 << 27) != 0;
	}

	/**
	 * 判断MIUI权限
	 */
	public static boolean checkOp(Context context, int op) {
		final int API = 19;
		if (Build.VERSION.SDK_INT >= API) {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			try {
				// AppOpsManager.checkOp is invoked reflectively with the op, the calling uid and
				// the package name. Any exception is logged, and the method falls through to
				// false.
				Integer result = ReflectUtils.invokeMethod(manager, "checkOp", op, Binder.getCallingUid(), context.getPackageName());
				return result == AppOpsManager.MODE_ALLOWED;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		} else {
			Log.e(TAG, "Below API 19 cannot invoke!");
		}
		// Returns false when below API 19 or when the call fails.
		return false;
	}

	/**
	 * 跳转到miui的权限管理页面
	 */
	public static boolean gotoPermissionSettings(Context context) {
		// The return value tells whether anything was launched; on other manufacturers it does
		// nothing and returns false.
		boolean mark = isMIUI();
		if (mark) {
			try {
				// Explicit component; if it is not installed, the ActivityNotFoundException branch
				// opens the app's details settings page through a package URI.
				Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
				localIntent.setClassName("com.miui.securitycenter",
						"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				localIntent.putExtra("extra_pkgname", context.getPackageName());
				context.startActivity(localIntent);
			} catch (ActivityNotFoundException e) {
				// 否则跳转到应用详情
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", context.getPackageName(), null);
				intent.setData(uri);
				context.startActivity(intent);
			}
		}
		return mark;
	}

	/**
	 * 判断是否为MIUI
	 */
	public static boolean isMIUI() {
		// Exact, case-sensitive comparison with Build.MANUFACTURER.
		String manufacturer = Build.MANUFACTURER;
		System.out.println("Build.MANUFACTURER = " + manufacturer);
		//这个字符串可以自己定义,例如判断华为就填写huawei,魅族就填写meizu
		if (manufacturer.equals("Xiaomi")) {
			System.out.println("this is a xiaomi device");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查MIUI V5/V6的权限编辑界面是否存在
	 */
	public static boolean isMIUIV5V6(Context ctx) {
		boolean isMiuiV5V6 = false;
		// Checks whether an activity resolves for this explicit component in the settings package.
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.setClassName("com.android.settings",
				"com.miui.securitycenter.permission.AppPermissionsEditor");
		if (isIntentAvailable(ctx, intent)) {
			isMiuiV5V6 = true;
		}
		return isMiuiV5V6;
	}

	/**
	 * 判断该intent是否可用
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		// True when at least one activity resolves for the intent.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		return list.size() > 0;
	}
}
