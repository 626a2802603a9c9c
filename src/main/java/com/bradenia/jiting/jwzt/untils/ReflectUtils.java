package com.bradenia.jiting.jwzt.untils;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * 反射调用, and the Xiaomi (MIUI) check for the "show floating window" permission that reminders
 * need to pop up over other apps.
 */
public class ReflectUtils {

	/** The AppOps code of SYSTEM_ALERT_WINDOW. */
	private static final int OP_SYSTEM_ALERT_WINDOW = 24;

	/**
	 * Calls the public method name on target with args (found by name and argument count, boxed
	 * arguments matching primitive parameters) and returns its result.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invokeMethod(Object target, String name, Object... args) throws Exception {
		// A null varargs array, as from invokeMethod(t, "m", (Object[]) null), is treated as no
		// arguments.
		Object[] params = args == null ? new Object[0] : args;
		Method found = null;
		// getMethods lists only public methods, inherited ones included. The first overload that
		// fits is used, in whatever order getMethods returns them.
		for (Method m : target.getClass().getMethods()) {
			if (!m.getName().equals(name) || m.getParameterTypes().length != params.length) {
				continue;
			}
			if (matches(m.getParameterTypes(), params)) {
				found = m;
				break;
			}
		}
		if (found == null) {
			throw new NoSuchMethodException(target.getClass().getName() + "." + name);
		}
		return (T) found.invoke(target, params);
	}

	private static boolean matches(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			// Varargs arrive boxed, so an Integer argument has to match an int parameter.
			Class<?> t = box(types[i]);
			if (args[i] != null && !t.isInstance(args[i])) {
				return false;
			}
			// null cannot be unboxed into a primitive parameter, so such an overload is rejected
			// here instead of failing in invoke.
			if (args[i] == null && types[i].isPrimitive()) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		if (c == char.class) return Character.class;
		return c;
	}

	/**
	 * 是否为小米系统
	 */
	public static boolean isMIUI() {
		return "Xiaomi".equals(Build.MANUFACTURER);
	}

	/**
	 * 悬浮窗权限是否允许: Settings.canDrawOverlays from Android 6, the AppOps check before
	 */
	public static boolean isMiuiFloatWindowOpAllowed(Context context) {
		// From API 23 (Android 6) the platform call answers directly.
		if (Build.VERSION.SDK_INT >= 23) {
			return Settings.canDrawOverlays(context);
		}
		AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		if (manager == null) {
			return false;
		}
		try {
			// The arguments box to Integer, Integer and String, which match checkOp(int, int,
			// String).
			Integer result = invokeMethod(manager, "checkOp", OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
					context.getPackageName());
			return result != null && result.intValue() == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			// A missing method, a failed call or a non-Integer result all count as not allowed.
			return false;
		}
	}

	/**
	 * 跳转到权限设置: the MIUI permission editor, or the app's details screen where that is
	 * missing. Returns whether this is a MIUI device.
	 */
	public static boolean gotoPermissionSettings(Context context) {
		boolean miui = isMIUI();
		if (miui) {
			try {
				// This is an explicit component in the security center app. When that app or
				// activity is absent, ActivityNotFoundException leads to the app details screen.
				Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
				intent.setClassName("com.miui.securitycenter",
						"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				intent.putExtra("extra_pkgname", context.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		// On other devices nothing is opened. false tells the caller to take its own path.
		return miui;
	}
}
