/*
 * Shows a splash ad and opens the main screen when a countdown ends, passing on the launch extras.
 * The ad image is read from a fixed file on external storage. A Timer ticks once a second on a
 * background thread and only posts messages; the main-thread handler lowers the count, updates the
 * skip label and calls toStart. Tapping the ad opens the ad page and sets the static flag, so
 * toStart does nothing after that. When the ad can be closed, tapping the frame skips the
 * countdown.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.bean.AdversBean;
import com.bradenia.jiting.jwzt.bean.PicBean;
import com.bradenia.jiting.jwzt.untils.HttpUtils_2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 启动广告页，倒计时结束后进入主页
 *
 */
public class WelcomeActivity extends BaseActivity {
	private TextView duntv;
	private ImageView adversimg;
	private FrameLayout frames;
	private Bundle extras;
	private ImageView img_welcome;
	private Bitmap bitmaop;
	/**
	 * The ad image path is this directory plus imagepath plus "guanggao.png.jpg".
	 */
	public static File getStorage = Environment.getExternalStorageDirectory();
	public static String imagepath = "/HB/images/";
	private AdversBean adverbean; 
	private Timer timer;
	private TimerTask task;
	/**
	 * Static flag set when the user opens the ad; while true, toStart no longer opens the main
	 * screen, so the countdown cannot replace the ad page. Each welcome screen starts it false.
	 */
	public static boolean istoinguanggao=false;
	/**
	 * Seconds left on the countdown, taken from adverbean.getAdDun() and lowered by one on each
	 * tick.
	 */
	private int duns;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcomes);
		// The flag is static and outlives any one activity, so it is reset here; otherwise an
		// earlier ad tap would stop this screen from ever opening the main screen.
		istoinguanggao=false;
		MobclickAgent.setScenarioType(WelcomeActivity.this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		
		adversimg = (ImageView) findViewById(R.id.adversimgbgs);
		duntv = (TextView) findViewById(R.id.tvdun);
		frames = (FrameLayout) findViewById(R.id.frames);
		Intent intent = getIntent();
		extras = intent.getExtras();
		img_welcome = (ImageView) findViewById(R.id.welcome);
		// The launching intent must carry an AdversBean under "bean"; without extras or that bean,
		// the calls below dereference null.
		adverbean= (AdversBean) extras.getSerializable("bean");
		// Only an ad-can-close value of exactly 1 makes the frame skip the countdown.
		if (adverbean.getAdCanClose()==1) {
			frames.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Cancelling first stops any more tick messages from being queued before the
					// main screen is opened.
					timer.cancel();
					toStart();

				}
			});

		}
		duns=adverbean.getAdDun();
		File file = new File(getStorage
				+ imagepath + "guanggao.png.jpg");
		bitmaop = HttpUtils_2.decodeFile(file);
		BitmapDrawable blur_drawables = new BitmapDrawable(bitmaop);
		adversimg.setBackgroundDrawable(blur_drawables);
		adversimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// The tap does anything only when the URL, name and picture list are all non-null and
			// the list is not empty; otherwise the countdown keeps running.
			if (adverbean.getAdUrl()!=null) {
				if (adverbean.getName()!=null) {
					if (adverbean.getPic()!=null) {
						if (adverbean.getPic().size()>0) {
							// Setting the flag before cancelling means a tick already queued on
							// the handler reaches toStart and does nothing.
							istoinguanggao=true;
							timer.cancel();
							// 点击广告，跳入广告，并把 图片提供过去
							Intent intent= new Intent(WelcomeActivity.this, SignGuanggaoActivity.class);
							intent.putExtra("url", adverbean.getAdUrl());
							intent.putExtra("title",adverbean.getName());
							intent.putExtra("img", ((PicBean) adverbean.getPic().get(0)).getUrl());
							startActivity(intent);
							finish();
						}
					}
				}
			}
			
			}
		});
		// Starting the timer through the handler makes startRun run on the main thread after
		// onCreate returns.
		hanlder.sendEmptyMessage(10);
	}

	Handler hanlder = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 10:
				startRun();
				break;
			case 11:
				// With adDun 5 the label shows 4, 3, 2, 1 on successive ticks, and the main screen
				// opens on the fourth tick, about four seconds in.
				duns=duns-1;
				duntv.setText("跳过 "+duns+"");
				// This check uses <=, so a starting value of 1 or less also opens the main screen
				// after the first tick, once.
				if (duns<=1 && !isFinishing()) {
					timer.cancel();
					toStart();
				}
				break;
			default:
				break;
			}
		};
	};

	public void startRun() {
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 11;
				hanlder.sendMessage(message);

			};

		};

		// The first tick fires after 1000 ms and then once every 1000 ms until cancel.
		timer.schedule(task, 1000, 1000);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.welcome, menu);
		return true;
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
		if (result != null && !result.equals("")) {

		}
	}
      /**
       * Forwards the original extras, including the ad bean, to the main screen and then finishes.
       */
      public void toStart(){
    	if(istoinguanggao==false){
    	  Intent intnet=new Intent(WelcomeActivity.this,JiTingMainActivity.class);
  		if (extras != null) {
  			intnet.putExtras(extras);
  		}
  		startActivity(intnet);
  		finish();
    	}  
      }

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(WelcomeActivity.this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(WelcomeActivity.this);
	}
	@Override
	protected void onDestroy() {
		// Dropping queued messages stops a late tick from touching views after destroy; timer can
		// still be null if the activity is destroyed before the start message runs.
		hanlder.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
