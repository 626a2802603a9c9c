package com.bradenia.jiting.jwzt.activity;

/**
 * 网页里的外链（如微博链接）在这里原样打开。"url" 是地址，"title" 可选，没有时用页面自己的标题。
 */
public class ShowWebView extends JiFenShangChengActivity {
}
