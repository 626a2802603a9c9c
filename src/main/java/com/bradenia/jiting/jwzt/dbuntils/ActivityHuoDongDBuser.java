/*
 * Wraps an ORMLite DAO for ActivityHuoDongBean rows, taken from the shared DatabaseHelper, and
 * offers list, add, delete-by-activeID and filter calls. Every SQLException is printed and
 * swallowed, so the list methods return null on failure.
 */
package com.bradenia.jiting.jwzt.dbuntils;

import android.content.Context;

import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class ActivityHuoDongDBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public ActivityHuoDongDBuser(Context context) {
		try {
			// If getHelper or getDao throws, articleDaoOpe stays null for the life of this object.
			this.helper = DatabaseHelper.getHelper(context);
			this.articleDaoOpe = this.helper.getDao(ActivityHuoDongBean.class);
			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public List<ActivityHuoDongBean> getListall() {
		List list = null;
		try {
			// Clears the DAO's object cache first, so queryForAll builds fresh objects instead of
			// handing back cached instances.
			this.articleDaoOpe.clearObjectCache();
			list = this.articleDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void detel(ActivityHuoDongBean article) {
		try {
			this.articleDaoOpe
					.executeRaw("delete from activityhuodongbean where activeID=?",
							String.valueOf(article.getActiveID()));
			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(ActivityHuoDongBean article) {
		try {
			this.articleDaoOpe.create(article);
			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<ActivityHuoDongBean> listByUserId(int userId) {
		List list = null;
		try {
			// The value is matched against the activeID column.
			list = this.articleDaoOpe.queryBuilder().where()
					.eq("activeID", userId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void clearCache() {
		this.articleDaoOpe.clearObjectCache();
	}
}
