/*
 * Persists RadioStationProgramBean entries through an ORMLite DAO taken from the shared
 * DatabaseHelper, deleting by ID and looking up by id plus day. SQL errors are printed and
 * swallowed, so queries may return null. close() releases the helper itself, so it belongs after
 * the last DAO call made through this object.
 */
package com.bradenia.jiting.jwzt.dbuntils;

import android.content.Context;

import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class YuYueBuser {

	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public YuYueBuser(Context ctx) {
		try {
			helper = DatabaseHelper.getHelper(ctx);
			articleDaoOpe = helper.getDao(RadioStationProgramBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	 public void detel(RadioStationProgramBean bbsbean) {
			try {
				// Removes every row whose ID column equals the bean's getId() value.
				articleDaoOpe.executeRaw("delete from radiostationprogrambean where ID=?",
						String.valueOf(bbsbean.getId()));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	 public void add(RadioStationProgramBean bbsbean) {
			try {
				articleDaoOpe.create(bbsbean);
			} catch (SQLException e) {
				e.printStackTrace();
			} 
		}
	 
	 public List<RadioStationProgramBean> getListall(){
	    	List<RadioStationProgramBean> list = null;
	    	try {
	    		articleDaoOpe.clearObjectCache();
	    		list = articleDaoOpe.queryForAll();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	    	return list;
	    }

	 
	 public List<RadioStationProgramBean> listByUserId(int Id,String day) {
	    	List<RadioStationProgramBean> list = null;
			try {
				// Both conditions must hold: a row matches only when its id equals Id and its day
				// column equals the given string.
				list = articleDaoOpe.queryBuilder().where()
		                .eq("id", Id).and().eq("day", day)
		                .query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return list;
		}
	 public void close(){
		 helper.close();
	 }
	 
	 
}
