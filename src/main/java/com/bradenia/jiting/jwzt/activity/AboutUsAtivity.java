/*
 * Shows the about screen: the installed version label, a help page, a rating page and an in-app
 * update flow. onCreate reads the installed version from PackageManager, wires the clicks and
 * posts to Configs.Version_manager. A nonempty response is parsed into the version list, and
 * handler message 10 stores its first entry in versionbean. A click on the version row compares
 * that entry's code with the installed one and shows either the update popup or a toast. The
 * popup's update button starts DownloadApkTask on a background thread, which sends message 12 so
 * the handler closes the dialog and calls installApk. onResume sets the version row's dot from the
 * application-wide version bean instead.
 */
package com.bradenia.jiting.jwzt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.VersionManagerBean;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.service.DownloadManager;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.NotificationUntils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.AboutAsPopuwindow;
import com.bradenia.jiting.jwzt.view.CustomSettingArrowView;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.VersionInfoPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class AboutUsAtivity extends BaseActivity implements View.OnClickListener {
	private CustomSettingArrowView csav_version_info;
	private CustomSettingArrowView csav_comment;

	private CustomSettingArrowView support;
	private ImageView iv_back;
	private TextView tv_edit;
	private TextView tv_name;
	
	
	private RelativeLayout root;
	private View viewMask;
	private VersionInfoPopupWindow popWindow;
	private FontTextView tv_version_info;
	/**
	 * Installed version code, compared as an int against the server's string verCode in onResume
	 * and onClick.
	 */
	private int versionCode;
	private ImageView iv_App;
	FMApplication alication;
	/**
	 * Assigned on the download thread before message 12 is sent, then read by installApk on the UI
	 * thread.
	 */
	private File apkFile;
	PackageManager manager;
	PackageInfo info = null;
	String versionName;
	String url_support;
	/**
	 * Stays null until handler message 10 runs, so a version-row click before the response arrives
	 * always takes the "latest version" toast branch.
	 */
	private VersionManagerBean versionbean;
	private List<VersionManagerBean> version;
	private String urlhelp;
	/**
	 * Created on each update click and closed either by handler message 12 or by the download
	 * failure path.
	 */
	private ProgressDialog mPb;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		MobclickAgent.setScenarioType(this,MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (FMApplication) getApplication();
		  // The local manager and info shadow the fields of the same names, so this block sets
		  // only versionCode; the block further down fills the fields and versionName.
		  try {  
	            PackageManager manager = this.getPackageManager();  
	            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);  
	              versionCode = info.versionCode; 
	       } catch (PackageManager.NameNotFoundException e) {  
	            e.printStackTrace();  
	        }  
		manager = this.getPackageManager();
		 // Only urlhelp is passed on here, to the help page opened from the support row.
		 url_support = getIntent().getStringExtra("url");
		 urlhelp= getIntent().getStringExtra("urlhelp");
		csav_version_info = (CustomSettingArrowView) findViewById(R.id.csav_version_info);
		csav_comment = (CustomSettingArrowView) findViewById(R.id.csav_comment);
		support = (CustomSettingArrowView) findViewById(R.id.support);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_App = (ImageView) findViewById(R.id.iv_app);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		root = (RelativeLayout) findViewById(R.id.root);
		viewMask = (View) findViewById(R.id.viewMask);
		tv_version_info = (FontTextView) findViewById(R.id.tv_version_info);
		iv_back.setOnClickListener(this);
		csav_version_info.setOnClickListener(this);
		csav_comment.setOnClickListener(this);
		viewMask.setOnClickListener(this);
		tv_edit.setVisibility(View.INVISIBLE);
		tv_name.setText("关于我们");
		iv_App.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutAsPopuwindow aboutas = new AboutAsPopuwindow(AboutUsAtivity.this, AboutUsAtivity.this, this);
				aboutas.setAnimationStyle(R.style.PopupAnimation);
				aboutas.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		support.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutUsAtivity.this, JiFenShangChengActivity.class);
				intent.putExtra("url", urlhelp);
				intent.putExtra("title", "使用帮助");
				startActivity(intent);
			}
		});
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// If the package lookup failed, versionName is still null and string concatenation prints
		// it as "null".
		tv_version_info.setText("版本信息 v"+versionName + " Alpha");
		
		String radiostation = Configs.Version_manager;
		
		
		
		// The request is asynchronous. The list is filled in the callback and handed to the
		// handler via message 10; an empty body or a failure leaves versionbean null.
		new AsyncHttpClient().post(radiostation, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("result"+result);
				if (!result.equals("")&&result!=null&& !result.equals("")) {
					version = JSON.parseArray(result,
							VersionManagerBean.class);
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
		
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
		if(alication.getVersion()!=null){
			// Uses the application's version bean, not this activity's versionbean. verCode is a
			// string parsed with new Integer: server "12" against installed 11 shows the dot, and
			// "11" against 11 hides it.
			if (new Integer(alication.getVersion().getVerCode())>versionCode) {
				csav_version_info.setDot_visibility(true);
			} else {
				csav_version_info.setDot_visibility(false);
			}
		}else {
			csav_version_info.setDot_visibility(false);
		}
		
	}
	/**
	 * Built while the activity is constructed on the main thread, so its messages run on the UI
	 * thread. Message 10 keeps the fetched version and message 12 finishes a download.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
		     // Only the first entry of the fetched list becomes the update candidate.
		     versionbean = version.get(0);
				break;
			case 12:
				mPb.dismiss();
				installApk();
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.csav_version_info:
			// The popup opens only when the server code is strictly greater. For example, server
			// "5" with installed 5 gives the toast.
			if (versionbean!=null&&new Integer(versionbean.getVerCode())>versionCode) {
				popWindow = new VersionInfoPopupWindow(this, this , versionbean);
				popWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				AnimationUtils.showAlpha(viewMask);
			}else{
				UserToast.toSetToast(AboutUsAtivity.this, "目前已经是最新版本了");
			}
 
			
			break;

		case R.id.csav_comment:
			// The rating page opens the shop URL from the first fetched version entry, once the
			// versions have arrived.
			if (version != null) {
				Intent intent = new Intent(AboutUsAtivity.this, SignH5Activity.class);
				intent.putExtra("url", version.get(0).getShopUrl());
				intent.putExtra("title", "给我评分");
				startActivity(intent);
			}
			break;
		case R.id.viewMask:
			
			dismissPopupWindow();
			break;
		case R.id.iv_back:

			finish();
			break;
		// ftv_cancel and ftv_update are not registered in onCreate; the popups are constructed
		// with this activity, which is the click listener.
		case R.id.ftv_cancel:
			// With updateType 1, declining ends the whole app: it finishes, cancels the
			// notification, shuts down XRequest and kills the process. Any other value only closes
			// the popup.
			if(versionbean!=null&&new Integer(versionbean.getUpdateType())==1){
				finish();
				NotificationUntils.canncelNotifycation();
				XRequest.getInstance().shutdown();
				android.os.Process.killProcess(android.os.Process.myPid());
				}else{
					dismissPopupWindow();
				}
			break;
		case R.id.ftv_update:
			mPb = new ProgressDialog(AboutUsAtivity.this);
			// The dialog cannot be cancelled, so it stays up until message 12 or the download
			// failure path closes it.
			mPb.setCancelable(false);
			mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mPb.setMessage("正在下载最新的apk");
			mPb.show();
			// downloadApk returns the finished file, so it runs on its own thread to keep the UI
			// thread free.
			new Thread(new DownloadApkTask()).start();
			
			break;
		default:
			break;
		}
	}

	/**
	 * Only the version popup is tracked, so the mask fades out only when one was shown.
	 */
	private void dismissPopupWindow() {
		if (popWindow != null) {
			popWindow.dismiss();
			AnimationUtils.hideAlpha(viewMask);
		}

	}

	@Override
	protected void initDataOnSuccess(String json, int querType) {
		
	}

	@Override
	protected void initDataOnStart(String json, int querType) {
	
	}

	@Override
	protected void initDataOnFailure(String json, int querType) {
		UserToast.toSetToast(this, "数据加载失败！");
	}

	@Override
	protected void initDataNetOnFinish(String json, int querType) {
	
	}

	@Override
	protected void initDataNetOrNoCache(String json, int querType) {
		switch (querType) {
		case Configs.attr_version_manager:
			break;

		}

	}
/**
 * Downloads only while external storage is mounted, after a 2-second pause. Success posts message
 * 12, so the dialog and installer are handled on the UI thread. A failure closes the dialog and
 * says so; when storage is not mounted, the dialog is not dismissed here.
 */
private final class DownloadApkTask implements Runnable{
		
		@Override
		public void run() {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				try {
					SystemClock.sleep(2 * 1000);
					apkFile = DownloadManager.downloadApk(versionbean.getPath(), mPb);
					Message msg = new Message();
					msg.what = 12;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mPb.dismiss();
					UserToast.toSetToast(AboutUsAtivity.this, "获取最新apk失败");
				}

			}
		}
	}

    /**
     * A missing file, or one that fails the signature check, is deleted if present and reported
     * with a toast. Otherwise the installer is opened with ACTION_VIEW and the APK MIME type, and
     * the activity finishes.
     */
    protected void installApk() {
        if (apkFile == null || !isSignedAsInstalledApp(apkFile)) {
            if (apkFile != null) {
                apkFile.delete();
            }
            UserToast.toSetToast(AboutUsAtivity.this, "获取最新apk失败");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);

        finish();
    }

    /**
     * The archive passes only if it has a non-empty signature list, the same package name as this
     * app, and signatures equal to the installed ones. Arrays.equals compares them element by
     * element, so count and order must match. For example, a different package name returns false
     * before the installed package is read.
     */
    private boolean isSignedAsInstalledApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

}
