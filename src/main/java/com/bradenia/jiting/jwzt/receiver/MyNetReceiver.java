/*
 * Reacts to connectivity-change broadcasts by classifying the active network and publishing the
 * result through the static listener, FMApplication.setNetType and a toast. Wi-Fi maps to 1 and
 * Ethernet to 2. Mobile maps to 0 for the net type but to ConnectivityManager.TYPE_MOBILE for the
 * listener. No usable network maps to -1 and also clears the application's play flag. The three
 * connected cases dismiss any DialogUtils dialog.
 */
package com.bradenia.jiting.jwzt.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.request.interfaces.NetWorkListenerInterface;
import com.bradenia.jiting.jwzt.untils.DialogUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;

public class MyNetReceiver extends BroadcastReceiver {
	private NetworkInfo netInfo;
	private Context mContext;
	private ConnectivityManager mConnectivityManager;
	private FMApplication application;
	/**
	 * Static, so a listener set through any instance is seen by every instance. It stays null
	 * until setNetWorkListener runs, and every callback site checks for that.
	 */
	public static NetWorkListenerInterface mNetWorkListenerInterface;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		application=(FMApplication) ((Activity)context).getApplication();
		this.mContext = context;
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// 获取手机的连接服务管理器，这里是连接管理器类
			mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			netInfo = mConnectivityManager.getActiveNetworkInfo();
		
			// A null active network and an unavailable one are both treated as offline. A
			// connected type other than the three checked triggers no callback, net-type change or
			// toast.
			if (netInfo != null && netInfo.isAvailable()) {
				
				netInfo.getTypeName();
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					// WIFI
					if (mNetWorkListenerInterface != null) {
						mNetWorkListenerInterface.isNetWork(1);
					}
					FMApplication.setNetType(1);
					DialogUtils.dismissDialog();
					UserToast.toSetToast(context, context.getResources().getString(R.string.wifiON));
				} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
					// 有线
					if (mNetWorkListenerInterface != null) {
						mNetWorkListenerInterface.isNetWork(2);
					}
					FMApplication.setNetType(2);
					DialogUtils.dismissDialog();
				} else if (netInfo.getType()== ConnectivityManager.TYPE_MOBILE) {
					if (mNetWorkListenerInterface != null) {
						mNetWorkListenerInterface.isNetWork(ConnectivityManager.TYPE_MOBILE);
					}
					UserToast.toSetToast(context, context.getResources().getString(R.string.wifiOFF_FlowON));
					FMApplication.setNetType(0);
					DialogUtils.dismissDialog();
				}
			}else{
				if (mNetWorkListenerInterface != null) {
					mNetWorkListenerInterface.isNetWork(-1);
				}
				UserToast.toSetToast(context, context.getResources().getString(R.string.netoff));
				FMApplication.setNetType(-1);
				application.setPlayIsFlag(false);
			}
		}
	}

	public void setNetWorkListener( NetWorkListenerInterface netWorkListenerInterface){
		mNetWorkListenerInterface=netWorkListenerInterface;
		System.out.println(netWorkListenerInterface);
	}
}
