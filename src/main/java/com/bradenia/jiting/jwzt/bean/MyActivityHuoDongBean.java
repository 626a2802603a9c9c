package com.bradenia.jiting.jwzt.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * An event the signed-in user has joined (my events), with the fields of an event; also the local
 * table of joined events (MyCanyuHuoDongDBuser, rows matched on activeID).
 */
@DatabaseTable
public class MyActivityHuoDongBean extends ActivityHuoDongBean {

	private static final long serialVersionUID = 1L;
}
