package com.bradenia.jiting.jwzt.bean;

/**
 * A row of CommunityAdapter. The adapter only counts its rows and no file builds it,
 * so it carries no field yet.
 */
public class CommunityBean {
}
