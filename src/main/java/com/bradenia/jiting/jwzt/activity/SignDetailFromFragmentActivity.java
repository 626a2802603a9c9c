package com.bradenia.jiting.jwzt.activity;

/**
 * 活动详情（从活动列表、我的活动、社区和搜索结果打开）。参数与 SignDetailActivity 相同
 * ("url"、"title"、"activityid"、"bean")，显示和参加也相同。
 */
public class SignDetailFromFragmentActivity extends SignDetailActivity {
}
