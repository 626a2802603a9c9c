/*
 * Acts as the splash entry that picks the next screen after a one-second delay. On first launch
 * (the preference isFirstIn is absent or true) it opens GuideActivity. Otherwise, with no active
 * network it opens JiTingMainActivity and forwards the launch extras. With a network it requests
 * Configs.Url_Advers through RequestNoDateCache. A nonempty response is parsed into the ad list
 * and handler message 1 calls toStartImage; a failed request calls toStartImage directly.
 * toStartImage opens WelcomeActivity when the cached ad image exists on external storage and the
 * main screen when it does not, adding the first ad bean to the extras either way.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.AdversBean;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AdverActivity extends BaseActivity {
	private ImageView img_welcome;

	private FMApplication application;
	/**
	 * This activity only reads the isFirstIn flag here; the default true sends a fresh install to
	 * GuideActivity.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private List<AdversBean> advetslist;
	boolean isFirstIn = false;
	/**
	 * Used together with imagepath and the file name "guanggao.png.jpg" to locate the cached ad
	 * image.
	 */
	public static File getStorage = Environment.getExternalStorageDirectory();
	public static String imagepath = "/HB/images/";
	private Bundle extras;

	/**
	 * Message 1 is sent once the ad list is parsed and leads to toStartImage.
	 */
	Handler hanlder = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				
				toStartImage(getStorage + imagepath + "guanggao.png.jpg");
				break;

			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		setContentView(R.layout.activity_advies);
		application = (FMApplication) getApplication();
		boolean result = isNetworkConnected(this);
		Intent intent = getIntent();
		extras = intent.getExtras();
		img_welcome = (ImageView) findViewById(R.id.welcome);
		// The cache key is the ad URL followed by "get".
		String cacheKey_img = Configs.Url_Advers + "get";
		SharedPreferences preferences = AdverActivity.this
				.getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		if (!isFirstIn) {
			if (!result) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intnet = new Intent(AdverActivity.this,
								JiTingMainActivity.class);
						// Forwards whatever the launching intent carried to the main screen.
						if (extras != null) {
							intnet.putExtras(extras);
						}
						startActivity(intnet);
						finish();
					}
				}, 1000);
			} else {
				// A second network check. If it fails, only a toast is shown and no navigation is
				// scheduled.
				if (IsNonEmptyUtils.isNet(this)) {
					RequestNoDateCache(Configs.Url_Advers, cacheKey_img,
							Configs.attr_find_twos);
				} else {
					UserToast.toSetToast(this,
							getResources().getString(R.string.noNetWork));
				}
			}

		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intents = new Intent(AdverActivity.this,
							GuideActivity.class);
					startActivity(intents);
					finish();
					AdverActivity.this.overridePendingTransition(R.anim.fade,
							R.anim.hold);
				}
			}, 1000);

		}
		// This local shadows the field. The auto-close and TimeManager resets run on every path,
		// before any delayed navigation fires.
		FMApplication application = (FMApplication) getApplication();
		application.setAutoClose(false);
		TimeManager.getInstance().setPaused(false);

	}

	/**
	 * Both branches wait one second, create extras if the launch intent had none, and add the
	 * first ad under "bean" when the list is non-empty.
	 */
	private void toStartImage(String filename) {
		File pic = new File(filename);
		if (pic.exists()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intnet = new Intent(AdverActivity.this,
							WelcomeActivity.class);
					if (extras == null) {
						extras = new Bundle();
					}
					if (advetslist != null && !advetslist.isEmpty()) {
						extras.putSerializable("bean", (Serializable) advetslist.get(0));
					}
					intnet.putExtras(extras);
					startActivity(intnet);
					finish();
					AdverActivity.this.overridePendingTransition(R.anim.fade,
							R.anim.hold);
				}
			}, 1000);

		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intnet = new Intent(AdverActivity.this,
							JiTingMainActivity.class);
					if (extras == null) {
						extras = new Bundle();
					}
					if (advetslist != null && !advetslist.isEmpty()) {
						extras.putSerializable("bean", (Serializable) advetslist.get(0));
					}
					intnet.putExtras(extras);
					startActivity(intnet);
					finish();
					AdverActivity.this.overridePendingTransition(R.anim.fade,
							R.anim.hold);

				}
			}, 1000);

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
		FMApplication.setContext(this);
	}

	@Override
	protected void initDataOnSuccess(String json, int querType) {

	}

	@Override
	protected void initDataOnStart(String json, int querType) {

	}

	@Override
	protected void initDataOnFailure(String json, int querType) {
		// Reached after a failed request, when advetslist is still null, so the next screen gets
		// no "bean".
		toStartImage(getStorage + imagepath + "guanggao.png.jpg");
	}

	@Override
	protected void initDataNetOnFinish(String json, int querType) {
	}

	@Override
	protected void initDataNetOrNoCache(String json, int querType) {
		// A null or empty response goes straight to the main screen, with no delay and without the
		// launch extras.
		if (json != null && !json.equals("")) {
			advetslist = JSON
					.parseArray(json, AdversBean.class);
			
			hanlder.sendEmptyMessage(1);
		} else {
			Intent intnet = new Intent(AdverActivity.this,
					JiTingMainActivity.class);
			startActivity(intnet);
			finish();
			AdverActivity.this.overridePendingTransition(R.anim.fade,
					R.anim.hold);
		}
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise it returns
	 * that network's isAvailable.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
