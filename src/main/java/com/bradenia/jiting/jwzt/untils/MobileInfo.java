package com.bradenia.jiting.jwzt.untils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机信息: the device id sent with programme requests, and the app's version name.
 */
public class MobileInfo {

	/**
	 * The phone's IMEI. Newer systems refuse it to ordinary apps, so the Android id stands in;
	 * "" when neither is available.
	 */
	public static String getIMEI(Context context) {
		// Stays null when there is no telephony service or the device id cannot be read, so the
		// Android id is used instead.
		String id = null;
		// Without the phone-state permission getDeviceId throws SecurityException. Any failure
		// here only selects the fallback.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			id = null;
		} catch (RuntimeException e) {
			id = null;
		}
		// An empty id counts as missing, the same as null.
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Callers never receive null, only "".
		return id == null ? "" : id;
	}

	/**
	 * 当前应用的版本名, "" if the package cannot be read
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionName may be absent from the manifest.
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
