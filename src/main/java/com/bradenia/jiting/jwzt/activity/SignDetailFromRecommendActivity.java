/*
 * Fetches the activity by its ID before showing it. readIntent starts the request and returns
 * false, so SignDetailActivity.onCreate skips showEvent; the reply, matched by EVENT_CODE, is
 * parsed in setEvent, which sets the bean and calls showEvent.
 */
package com.bradenia.jiting.jwzt.activity;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;

import java.util.List;

/**
 * 活动详情（从推荐、发现、推送、消息和网页里打开）。调用方只传活动 ID ("id") 和标题 ("title")，
 * 活动本身向服务器取 (Configs.Url_Activity_FromRecommend + id)，取到后和 SignDetailActivity 一样
 * 显示页面、可以参加。
 */
public class SignDetailFromRecommendActivity extends SignDetailActivity {

	/**
	 * Differs from the parent's JOIN_CODE, so replies to the fetch and to a join are routed apart.
	 */
	private static final int EVENT_CODE = 0x5D02;

	@Override
	protected boolean readIntent() {
		title = getIntent().getStringExtra("title");
		activityid = getIntent().getStringExtra("id");
		if (!IsNonEmptyUtils.isString(activityid)) {
			// 没有 ID：直接显示（只有标题，提示没有活动地址）
			return true;
		}
		// Without a network only a toast appears; showEvent is never called, so neither the title
		// nor the page is shown.
		if (IsNonEmptyUtils.isNet(this)) {
			String eventUrl = Configs.Url_Activity_FromRecommend + activityid.trim();
			RequestData(eventUrl, eventUrl + "get", EVENT_CODE);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
		return false;
	}

	/** 缓存和网络可能各回一次，先到的那次显示。 */
	private void setEvent(String result) {
		// In this class the bean is set only here, so a non-null bean means an earlier reply has
		// already shown the page.
		if (bean != null) {
			return;
		}
		List<ActivityHuoDongBean> list = null;
		try {
			list = JSON.parseArray(result, ActivityHuoDongBean.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (IsNonEmptyUtils.isList(list)) {
			// Only the first activity in the list is used.
			setBean(list.get(0));
			showEvent();
		} else {
			UserToast.toSetToast(this, "活动不存在");
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		if (code == EVENT_CODE) {
			setEvent(result);
		} else {
			super.initDataOnSuccess(result, code);
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		if (code == EVENT_CODE) {
			setEvent(result);
		} else {
			super.initDataNetOnFinish(result, code);
		}
	}

	@Override
	protected void initDataOnFailure(String result, int code) {
		if (code == EVENT_CODE) {
			// The failure text is shown to the user as it is.
			UserToast.toSetToast(this, result);
		} else {
			super.initDataOnFailure(result, code);
		}
	}
}
