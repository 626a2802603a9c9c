/*
 * Opens the server's points page for the signed-in user by supplying the page address to the
 * shared web-page activity. Without a login it sends the user to the login page and closes itself
 * instead.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;

import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;

/**
 * 我的积分：服务器的积分页面 (Configs.Base_jifenjiemian + 用户 ID)。
 * 需要登录；没登录时提示并转到登录页。
 */
public class CreditActivity extends JiFenShangChengActivity {

	@Override
	protected String pageUrl() {
		LoginResultBean loginbean = ((FMApplication) getApplication()).getLoginResultBean();
		// Returning null tells JiFenShangChengActivity.onCreate to stop before setting up the
		// WebView, because finish() has already been called here.
		if (loginbean == null || !IsNonEmptyUtils.isString(loginbean.getUserID())) {
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("loginCode", 2);
			startActivity(intent);
			finish();
			return null;
		}
		return Configs.Base_jifenjiemian + loginbean.getUserID();
	}

	@Override
	protected String pageTitle() {
		return "我的积分";
	}
}
