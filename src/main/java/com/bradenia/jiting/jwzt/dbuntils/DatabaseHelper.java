/*
 * Opens the app's ORMLite SQLite database at schema version 4 as one process-wide helper, which
 * every DBuser class obtains through getHelper. onCreate builds the tables for eight bean classes,
 * and onUpgrade rebuilds three of them while keeping the other five. SQLExceptions in either
 * callback are printed and swallowed, so a failed table creation leaves the schema partly built.
 */
package com.bradenia.jiting.jwzt.dbuntils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.AlarmClockBean;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

@SuppressLint("SdCardPath") public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "jtvbcg.db";
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		// This version number drives onUpgrade: raising it makes SQLite call onUpgrade once with
		// the stored and the new version.
		super(context, "jtvbcg.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			// The first three tables use createTable, which fails if the table already exists; the
			// rest use createTableIfNotExists.
			TableUtils.createTable(connectionSource, ActivityHuoDongBean.class);
			TableUtils.createTable(connectionSource, CommunityListBean.class);
			TableUtils.createTable(connectionSource, AlarmClockBean.class);
			TableUtils.createTableIfNotExists(connectionSource, RadioStationProgramBean.class);
			TableUtils.createTableIfNotExists(connectionSource, FindListBean.class);
			TableUtils.createTableIfNotExists(connectionSource, FindDetailBean.class);
			TableUtils.createTableIfNotExists(connectionSource, MyActivityHuoDongBean.class);
			TableUtils.createTableIfNotExists(connectionSource, CreditRuleBean.class);

			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Drops only these three tables, ignoring errors, so their rows are lost on upgrade
			// while the five tables below keep their data. onCreate then recreates the dropped
			// tables, and its IfNotExists calls leave the existing ones alone.
			TableUtils.dropTable(connectionSource, ActivityHuoDongBean.class, true);
			TableUtils.dropTable(connectionSource, CommunityListBean.class, true);
			TableUtils.dropTable(connectionSource, AlarmClockBean.class, true);
			TableUtils.createTableIfNotExists(connectionSource, RadioStationProgramBean.class);
			TableUtils.createTableIfNotExists(connectionSource, FindListBean.class);
			TableUtils.createTableIfNotExists(connectionSource, FindDetailBean.class);
			TableUtils.createTableIfNotExists(connectionSource, MyActivityHuoDongBean.class);
			TableUtils.createTableIfNotExists(connectionSource, CreditRuleBean.class);
			onCreate(database, connectionSource);
			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		// Holds the application context rather than the caller's, so an Activity passed in is not
		// retained by the singleton.
		Context applicationContext = context.getApplicationContext();
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null)
					instance = new DatabaseHelper(applicationContext);
			}
		}
		return instance;
	}
}
