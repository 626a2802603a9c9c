/*
 * Stores and queries CommunityListBean rows through an ORMLite DAO from the shared DatabaseHelper,
 * using the BBSID column for both deletion and lookup. Each SQLException is printed and swallowed.
 * List methods then return null, writes silently do nothing, and a failed constructor leaves the
 * DAO null.
 */
package com.bradenia.jiting.jwzt.dbuntils;

import android.content.Context;

import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SheQuDBuser {
	private DatabaseHelper helper;    
    Dao articleDaoOpe;
    public SheQuDBuser(Context ctx){
	    try {
            helper = DatabaseHelper.getHelper(ctx);
            articleDaoOpe = helper.getDao(CommunityListBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public void detel(CommunityListBean bbsbean) {
		try {
			// The raw delete removes all rows with the bean's BBSID, which is passed as a string
			// bind argument.
			articleDaoOpe.executeRaw("delete from communitylistbean where BBSID=?",
					String.valueOf(bbsbean.getBBSID()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
    
    public void add(CommunityListBean bbsbean) {
		try {
			articleDaoOpe.create(bbsbean);
		} catch (SQLException e) {
			e.printStackTrace();
		} 
	}
    public List<CommunityListBean> getListall(){
    	List<CommunityListBean> list = null;
    	try {
    		articleDaoOpe.clearObjectCache();
    		list = articleDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return list;
    }
    
    public List<CommunityListBean> listByUserId(int userId) {
    	List<CommunityListBean> list = null;
		try {
			// The object cache is cleared first so that matching rows are read fresh from the
			// table.
			articleDaoOpe.clearObjectCache();
			list = articleDaoOpe.queryBuilder().where()
	                .eq("BBSID", userId)
	                .query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
