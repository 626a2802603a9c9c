/*
 * Provides null-and-empty checks for lists and strings, plus a network check based on
 * FMApplication's network type.
 */
package com.bradenia.jiting.jwzt.untils;

import android.app.Activity;
import android.content.Context;

import com.bradenia.jiting.jwzt.app.FMApplication;

import java.util.List;

/**
 * 判断不为空的工具类
 */
public class IsNonEmptyUtils {

	/**
	 * 判断集合是否为空
	 * 
	 * @param list
	 *            传入的集合
	 * @return 是为false 不是为true
	 */
	public static boolean isList(List<?> list) {
		return (list != null && list.size() > 0);
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param s
	 *            传入的字符串
	 * @return 是为false 不是为true
	 */
	public static boolean isString(String s) {
		// Whitespace-only strings count as empty: "  " trims to length 0 and gives false.
		return (s != null && s.trim() != null && s.trim().length() > 0);

	}
	
	/**
	 * The context is cast to Activity, so any other Context type throws ClassCastException. The
	 * result is false only when getNetType() is -1 and true for every other value.
	 */
	public static boolean isNet(Context context){
		FMApplication application = (FMApplication) ((Activity) context).getApplication();
		if(FMApplication.getNetType()==-1){
			return false;
		}else{
			return true;
		}
	}
}
