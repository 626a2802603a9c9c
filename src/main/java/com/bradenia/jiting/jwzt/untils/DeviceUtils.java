/*
 * Turns the phone's device id into a UUID and caches it in a static field for later calls.
 */
package com.bradenia.jiting.jwzt.untils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtils {

    private static UUID uuid = null;
    /**
     * 获取设备相关UUID
     * @param context
     * @return
     */
    public static UUID getDeviceUUID(Context context) {
        if (null == context) {
            return null;
        }

        // A null device id leaves the cache null, so the lookup runs again on the next call.
        // nameUUIDFromBytes gives the same UUID for the same id.
        if (null == uuid) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String str = tm.getDeviceId();

            if (null != str) {
                uuid = UUID.nameUUIDFromBytes(str.getBytes());
            } 
        }
		return uuid;
    }

}
