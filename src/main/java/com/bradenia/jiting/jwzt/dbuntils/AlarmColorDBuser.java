/*
 * Stores AlarmClockBean rows through an ORMLite DAO from the shared DatabaseHelper, with add,
 * delete by ID, a column-by-column update and list queries. Each SQLException is printed and
 * swallowed, so writes fail silently and the list methods return null.
 */
package com.bradenia.jiting.jwzt.dbuntils;

import android.content.Context;

import com.bradenia.jiting.jwzt.bean.AlarmClockBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class AlarmColorDBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public AlarmColorDBuser(Context context) {
		try {
			this.helper = DatabaseHelper.getHelper(context);
			this.articleDaoOpe = this.helper.getDao(AlarmClockBean.class);
			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes with raw SQL keyed on the bean's ID; if no row has that ID, nothing is removed and
	 * no error is raised.
	 */
	public void detel(AlarmClockBean alarm) {
		try {
			this.articleDaoOpe.executeRaw("delete from alarmclockbean where ID=?",
					String.valueOf(alarm.getID()));
			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(AlarmClockBean alarm) {
		try {
			this.articleDaoOpe.create(alarm);
			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes each column with its own raw UPDATE keyed on ID, so it only changes an existing row;
	 * for an ID with no row, every statement matches nothing. The statements run one after another
	 * outside any transaction, so an exception part way through leaves earlier columns written and
	 * later ones unchanged.
	 */
	public void udate(AlarmClockBean alarm) {
		try {
			this.articleDaoOpe
					.executeRaw("update alarmclockbean  set  hour = ?"
							+ "   where ID = ?",
							String.valueOf(alarm.getHour()),
							String.valueOf(alarm.getID()));
			// Every value goes through String.valueOf, so a null field is bound as the text
			// "null", not as SQL NULL.
			this.articleDaoOpe
					.executeRaw("update alarmclockbean  set  clockvideoname = ?"
							+ "   where ID = ?",
							String.valueOf(alarm.getClockvideoname()),
							String.valueOf(alarm.getID()));
			this.articleDaoOpe
					.executeRaw("update alarmclockbean  set  chongfutype = ?"
							+ "   where ID = ?",
							String.valueOf(alarm.getChongfutype()),
							String.valueOf(alarm.getID()));
			this.articleDaoOpe
					.executeRaw("update alarmclockbean  set  hour = ?"
							+ "   where ID = ?",
							String.valueOf(alarm.getHour()),
							String.valueOf(alarm.getID()));
			this.articleDaoOpe
					.executeRaw("update alarmclockbean  set  minute = ?"
							+ "   where ID = ?",
							String.valueOf(alarm.getMinute()),
							String.valueOf(alarm.getID()));

			this.articleDaoOpe
					.executeRaw("update alarmclockbean  set  diantaiviewoname = ?"
							+ "   where ID = ?",
							String.valueOf(alarm.getDiantaiviewoname()),
							String.valueOf(alarm.getID()));

			this.articleDaoOpe
					.executeRaw("update alarmclockbean  set  statues = ?"
							+ "   where ID = ?",
							String.valueOf(alarm.getStatues()),
							String.valueOf(alarm.getID()));

			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<AlarmClockBean> getListall() {
		List list = null;
		try {
			this.articleDaoOpe.clearObjectCache();
			list = this.articleDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<AlarmClockBean> listByUserId(int userId) {
		List list = null;
		try {
			list = this.articleDaoOpe.queryBuilder().where()
					.eq("ID", userId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
